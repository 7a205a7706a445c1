package com.peltavo.tripeaks.v4.and;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.peltavo.tripeaks.v4.and";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tripeaks_v4";
  public static final int VERSION_CODE = 1015;
  public static final String VERSION_NAME = "1.11644.0";
}
