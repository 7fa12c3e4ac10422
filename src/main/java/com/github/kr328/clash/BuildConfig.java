package com.github.kr328.clash;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.twinsoft.nodenow.external";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "external";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.4";
  public static final String PAYMENT_CHANNEL = "XBOARD";
  public static final boolean IS_PLAY_STORE_BUILD = false;
}
