package br.com.prinevo.notification;

public final class R {
}
