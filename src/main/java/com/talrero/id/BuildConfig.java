package com.talrero.id;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrero.id";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "2.4.0";
  public static final String ALGORITHM = "AES";
  public static final String APP_HOST_NAME = "";
  public static final String APP_URL = System.getProperty("APP_URL", "");
  public static final String APP_URL_NEW = System.getProperty("APP_URL_NEW", "http://203.0.113.10:8085/devices-apis/");
  public static final String Certificate_Path = "";
  public static final String DOWNLOAD_URL = System.getProperty("DOWNLOAD_URL", "http://203.0.113.10:8085/devices-apis/download_apk");
  public static final String KeySalt = "";
}
