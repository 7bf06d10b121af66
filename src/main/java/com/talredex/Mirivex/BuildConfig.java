package com.talredex.Mirivex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talredex.Mirivex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MAP_LOCATION_API_KEY = "7759WuebLsEAfJ9JEYm5ZZ0VgwUk5j+C8lktwFIzO8dnlB5RUkyPU/Ay7WtJiK3G";
  public static final String Place_API_Key = "308+5nFmMsA/5WV1mqfRtH92BOvbYU/pa1nAaf1M41I5BbFODPdXqaWVTHTgSLfN";
}
