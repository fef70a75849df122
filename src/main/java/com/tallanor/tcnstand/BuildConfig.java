package com.tallanor.tcnstand;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tallanor.tcnstand";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String Flag = "RELEASE";
  // Field from default config.
  public static final String MODULE_NAME = "TCN";
  // Field from default config.
  public static final String PROGRAM_ID = "PM02";
  // Field from default config.
  public static final String Remark = "--";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "TCN_SKIN_WxOffline_V03.02.20240123.07";
}
