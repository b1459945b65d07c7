package br.com.prinevo.polling;

public final class R {
    public static final class array {
        public static final int polling_default_request_headers = 0x7f07000a;
        public static final int polling_user_auth_request_headers = 0x7f07000b;
    }
    public static final class bool {
        public static final int is_tablet = 0x7f08000e;
        public static final int mcare_android_http_client_singleton = 0x7f08000f;
    }
    public static final class integer {
        public static final int polling_default_display_time = 0x7f0c0014;
    }
    public static final class string {
        public static final int appstore_preference_vertical_user_chosen = 0x7f0e0102;
        public static final int dynamic_host_check_path = 0x7f0e01df;
        public static final int dynamic_host_insecure_default = 0x7f0e01e0;
        public static final int dynamic_host_secure_default = 0x7f0e01e1;
        public static final int dynamic_host_settings_path = 0x7f0e01e2;
        public static final int header_accept = 0x7f0e01e5;
        public static final int header_content_type = 0x7f0e01e6;
        public static final int header_validate = 0x7f0e01e7;
        public static final int header_x_app_frontend = 0x7f0e01e8;
        public static final int header_x_mip_access_token = 0x7f0e01ed;
        public static final int header_x_mip_channel = 0x7f0e01f0;
        public static final int header_x_mip_device_id = 0x7f0e01f1;
        public static final int header_x_mip_version = 0x7f0e01f4;
        public static final int header_x_mip_version_id = 0x7f0e01f5;
        public static final int httprequest_log_key_cache_layer = 0x7f0e01f6;
        public static final int httprequest_log_key_cookies = 0x7f0e01f7;
        public static final int httprequest_log_key_request_and_response = 0x7f0e01f8;
        public static final int polling_service_path = 0x7f0e0204;
        public static final int pref_key_dynamic_host_expire_date = 0x7f0e0205;
        public static final int pref_key_dynamic_host_insecure = 0x7f0e0206;
        public static final int pref_key_dynamic_host_secure = 0x7f0e0207;
        public static final int url_google_play = 0x7f0e0238;
        /** The name of the application
         */
        public static final int app_name = 0x7f0e0019;
    }
}
