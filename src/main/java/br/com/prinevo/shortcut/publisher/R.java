package br.com.prinevo.shortcut.publisher;

public final class R {

}
