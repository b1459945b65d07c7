package br.com.prinevo.messaging;

public final class R {

    /**
     * Resource id read through Context resources. Keep it in step with the resource it names.
     */
    public static final class drawable {
        public static final int ic_launcher = 2130837977;
    }

    /**
     * Resource id read in MessageDAO.cleanOldMessages as the cap on stored sent ids.
     */
    public static final class integer {
        public static final int messaging_buffer_size = 2131492883;
    }

    /**
     * Resource id for the app name string, read through Context resources.
     */
    public static final class string {
        public static final int app_name = 2131623961;
    }

    /**
     * Resource id for the app theme style, read through Context resources.
     */
    public static final class style {
        public static final int AppTheme = 2131689646;
    }
}
