package com.prinoza;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.prinoza";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "0.80.0";
  public static final String LEGACY_PACKAGE = "com.prinoza";
  public static final String NEW_PACKAGE = "com.hellotern.app";
  public static final String RELAY_URL = "wss://relay.example";
  public static final boolean HANDOVER_LEGACY = true;
  public static final String VERSION_JSON_URL = "https://updates.example/android/version.json";
}
