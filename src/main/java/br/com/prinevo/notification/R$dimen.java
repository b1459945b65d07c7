package br.com.prinevo.notification;

/**
 * Resource ids for notification dimensions, read through Context resources.
 */
public final class R$dimen {
    public static final int notification_dimension_default = 2131361966;
    public static final int notification_text_size_subtitle = 2131361970;
    public static final int notification_text_size_title = 2131361971;
}
