package br.com.prinevo.notification;

public final class R {

    /**
     * Resource ids for notification colors, read through Context resources.
     */
    public static final class color {
        public static final int notification_background = 2131296514;
        public static final int notification_color_white = 2131296515;
    }

    /**
     * Resource ids for notification dimensions, read through Context resources.
     */
    public static final class dimen {
        public static final int notification_dimension_default = 2131361966;
        public static final int notification_text_size_subtitle = 2131361970;
        public static final int notification_text_size_title = 2131361971;
    }

    /**
     * Resource ids for notification images, read through Context resources.
     */
    public static final class drawable {
        public static final int notification_ic_launcher = 2130837985;
        public static final int notification_ic_placeholder = 2130837986;
    }

    /**
     * Resource ids for views in the notification layout. Keep them in step with the layout that
     * declares them.
     */
    public static final class id {
        public static final int notification_content_information = 2131427780;
        public static final int notification_content_main = 2131427778;
        public static final int notification_img_background = 2131427959;
        public static final int notification_img_icon = 2131427961;
        public static final int notification_text_message = 2131427962;
        public static final int notification_text_title = 2131427960;
    }

    /**
     * Resource id of the custom notification layout, read through Context resources.
     */
    public static final class layout {
        public static final int notification_custom = 2130903208;
    }

    /**
     * Resource ids for image description strings, read through Context resources.
     */
    public static final class string {
        public static final int notification_text_description_image_background = 2131624449;
        public static final int notification_text_description_image_icon = 2131624450;
    }
}
