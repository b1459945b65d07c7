package br.com.prinevo.messaging;

public final class R {
}
