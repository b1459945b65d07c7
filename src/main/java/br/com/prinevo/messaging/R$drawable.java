package br.com.prinevo.messaging;

/**
 * Resource id read through Context resources. Keep it in step with the resource it names.
 */
public final class R$drawable {
    public static final int ic_launcher = 2130837977;
}
