package com.drabeza.android.movileapps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drabeza.android.appsvivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "minSdk16";
  public static final int VERSION_CODE = 210700;
  public static final String VERSION_NAME = "2.10.7";
}
