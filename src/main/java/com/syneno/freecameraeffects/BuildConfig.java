package com.syneno.freecameraeffects;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syneno.freecameraeffects";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "5.1";
  public static final String admob_app_id = "ca-app-pub-0000000000000000~0000000000";
  public static final String fileProvider = "com.syneno.freecameraeffects.fileProvider";
}
