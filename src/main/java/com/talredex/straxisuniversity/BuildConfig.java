package com.talredex.straxisuniversity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.m360connect.usaf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "afconnect";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "4.3";
}
