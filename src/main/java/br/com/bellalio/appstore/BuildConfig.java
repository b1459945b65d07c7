package br.com.bellalio.appstore;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "br.com.bellalio.oi.apploader";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "oiVitrineAppsclub";

    public static final int VERSION_CODE = 73;

    public static final String VERSION_NAME = "4.0.0";

    public static final String FLAVOR_cliente = "oiVitrine";

    public static final String FLAVOR_produto = "appsclub";

    public static final boolean AUTHENTICATE = false;

    public static final boolean SEARCH_MEDIA = false;

    public static final boolean TERMS = false;
}
