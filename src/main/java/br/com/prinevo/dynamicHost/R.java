package br.com.prinevo.dynamicHost;

public final class R {

    /**
     * Android resource ids, looked up through the Context rather than used as values.
     */
    public static final class bool {
        public final static int is_tablet = 2131230734;

        public bool() {
        }

        public static final int mcare_android_http_client_singleton = 2131230735;


    }

    /**
     * String resource ids. The dynamic host code reads its URLs and preference keys through these, so
     * each id must point at a resource packaged with the app.
     */
    public static final class string {
        public final static int app_name = 2131623961;
        public static final int dynamic_host_check_path;
        public static final int dynamic_host_insecure_default;
        public static final int dynamic_host_secure_default;
        public static final int dynamic_host_settings_path;
        public static final int header_validate = 2131624423;
        public static final int httprequest_log_key_cache_layer = 2131624438;
        public static final int httprequest_log_key_cookies = 2131624439;
        public static final int httprequest_log_key_request_and_response = 2131624440;
        public static final int pref_key_dynamic_host_expire_date;
        public static final int pref_key_dynamic_host_insecure;
        public static final int pref_key_dynamic_host_secure;
        public static final int url_google_play = 2131624504;


        public string() {
        }

        static {
            dynamic_host_check_path = 2131624415;
            dynamic_host_insecure_default = 2131624416;
            dynamic_host_secure_default = 2131624417;
            dynamic_host_settings_path = 2131624418;
            pref_key_dynamic_host_expire_date = 2131624453;
            pref_key_dynamic_host_insecure = 2131624454;
            pref_key_dynamic_host_secure = 2131624455;
        }
    }
}
