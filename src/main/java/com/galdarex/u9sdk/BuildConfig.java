package com.galdarex.u9sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galdarex.u9sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.1.2";
  public static final int VERSION_CODE = 2;
  public static final long BUILD_TIME = 1614136022L;
}
