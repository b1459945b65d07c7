package br.com.prinevo.shortcut.publisher;

public final class R$bool {
    public static final int mcare_debug_log = 2131230736;
    public static final int mcare_detailed_log = 2131230737;
    public static final int mcare_error_log = 2131230738;
}
