package ptg.tg.ml;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ptg.tg.ml";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 10143;
    public static final String VERSION_NAME = "1.1.43";
}
