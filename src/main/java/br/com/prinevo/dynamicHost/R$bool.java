package br.com.prinevo.dynamicHost;

/**
 * Android resource ids, looked up through the Context rather than used as values.
 */
public final class R$bool {
    public final static int is_tablet = 2131230734;

    public R$bool() {
    }

    public static final int mcare_android_http_client_singleton = 2131230735;


}
