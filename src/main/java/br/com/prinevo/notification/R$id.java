package br.com.prinevo.notification;

/**
 * Resource ids for views in the notification layout. Keep them in step with the layout that
 * declares them.
 */
public final class R$id {
    public static final int notification_content_information = 2131427780;
    public static final int notification_content_main = 2131427778;
    public static final int notification_img_background = 2131427959;
    public static final int notification_img_icon = 2131427961;
    public static final int notification_text_message = 2131427962;
    public static final int notification_text_title = 2131427960;
}
