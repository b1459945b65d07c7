package br.com.prinevo.dynamicHost;

public final class R {
}
