package br.com.prinevo.shortcut.publisher;

public final class R$array {
    public static final int appstore_auth_request_headers = 2131165184;
    public static final int appstore_default_request_headers = 2131165185;
}
