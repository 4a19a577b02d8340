package dranetro.multidriver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "multidriver.dranetro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Dranetro";
  public static final int VERSION_CODE = 300106;
  public static final String VERSION_NAME = "2.06";
  public static final boolean isDev = false;
}
