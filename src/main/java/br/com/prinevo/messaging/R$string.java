package br.com.prinevo.messaging;

/**
 * Resource id for the app name string, read through Context resources.
 */
public final class R$string {
    public static final int app_name = 2131623961;
}
