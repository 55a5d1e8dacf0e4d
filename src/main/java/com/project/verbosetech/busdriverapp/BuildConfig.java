package com.project.verbosetech.busdriverapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.project.verbosetech.busdriverapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BASE_URL_SINGLE = "";
  public static final String BASE_URL_MULTIPLE = "https://tracking.example/api/";
  public static final String DEFAULT_COUNTRY_CODE = "";
  public static final String DEFAULT_LANGUAGE_CODE = "en";
  public static final String DEFAULT_LANGUAGE_NAME = "English";
  public static final boolean DEMO_MODE = true;
}
