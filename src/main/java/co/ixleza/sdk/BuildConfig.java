package co.ixleza.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "co.ixleza.sdk";
  public static final String BUILD_TYPE = "debug";
}
