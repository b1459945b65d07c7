package br.com.prinevo.notification;

/**
 * Resource ids for notification images, read through Context resources.
 */
public final class R$drawable {
    public static final int notification_ic_launcher = 2130837985;
    public static final int notification_ic_placeholder = 2130837986;
}
