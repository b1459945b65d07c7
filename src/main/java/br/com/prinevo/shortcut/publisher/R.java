package br.com.prinevo.shortcut.publisher;

public final class R {

    public static final class array {
        public static final int appstore_auth_request_headers = 2131165184;
        public static final int appstore_default_request_headers = 2131165185;
    }

    public static final class bool {
        public static final int mcare_debug_log = 2131230736;
        public static final int mcare_detailed_log = 2131230737;
        public static final int mcare_error_log = 2131230738;
    }

    public static final class string {
        public static final int app_name = 2131623961;
        public static final int dynamic_host_check_path = 2131624415;
        public static final int dynamic_host_insecure_default = 2131624416;
        public static final int dynamic_host_secure_default = 2131624417;
        public static final int dynamic_host_settings_path = 2131624418;
        public static final int header_x_app_frontend = 2131624424;
        public static final int header_x_asc_android_id = 2131624425;
        public static final int header_x_asc_imei = 2131624426;
        public static final int header_x_asc_mac_address = 2131624427;
        public static final int header_x_asc_serial = 2131624428;
        public static final int header_x_mip_access_token = 2131624429;
        public static final int header_x_mip_channel = 2131624432;
        public static final int header_x_mip_device_id = 2131624433;
        public static final int header_x_mip_version = 2131624436;
        public static final int header_x_mip_version_id = 2131624437;
        public static final int pref_key_dynamic_host_expire_date = 2131624453;
        public static final int pref_key_dynamic_host_insecure = 2131624454;
        public static final int pref_key_dynamic_host_secure = 2131624455;
        public static final int server_comp_media_shortcut = 2131624477;
        public static final int server_context_appstore = 2131624496;
        public static final int shortcut_preference_vertical_user_chosen = 2131624498;
    }
}
