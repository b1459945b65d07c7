package br.com.prinevo.notification;

/**
 * Resource ids for notification colors, read through Context resources.
 */
public final class R$color {
    public static final int notification_background = 2131296514;
    public static final int notification_color_white = 2131296515;
}
