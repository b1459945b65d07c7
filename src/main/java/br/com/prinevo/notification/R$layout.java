package br.com.prinevo.notification;

/**
 * Resource id of the custom notification layout, read through Context resources.
 */
public final class R$layout {
    public static final int notification_custom = 2130903208;
}
