package br.com.prinevo.notification;

/**
 * Resource ids for image description strings, read through Context resources.
 */
public final class R$string {
    public static final int notification_text_description_image_background = 2131624449;
    public static final int notification_text_description_image_icon = 2131624450;
}
