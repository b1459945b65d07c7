package br.com.prinevo.versioncontrol;

public final class R {

    public static final class bool {

        public static final int mcare_debug_log = 0x7f080010;
        public static final int mcare_detailed_log = 0x7f080011;
        public static final int mcare_error_log = 0x7f080012;
    }

    public static final class drawable {

        public static final int downloadlib_ic_notification_update = 0x7f0201d8;
    }

    public static final class string {

        public static final int app_name = 0x7f0e0019;
        public static final int downloadlib_header_hash_file = 0x7f0e01dc;
        public static final int downloadlib_size_default_file = 0x7f0e01dd;
        public static final int version_control_dialog_message;
        public static final int version_control_dialog_title;
        public static final int version_control_negative_button;
        public static final int version_control_positive_button;
        public static final int version_control_progress_dialog = 0x7f0e0241;

        static {
            version_control_dialog_message = 0x7f0e023b;
            version_control_dialog_title = 0x7f0e023c;
            version_control_negative_button = 0x7f0e023f;
            version_control_positive_button = 0x7f0e0240;
        }
    }

}
