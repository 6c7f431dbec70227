package si.valrinia.POS_local;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "si.valrinia.POS_local.taxphonetest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taxphoneTest";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.0.16-taxphonetest";
  public static final String SERVER_URL = "https://test.server.com";
}
