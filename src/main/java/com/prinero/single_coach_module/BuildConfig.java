package com.prinero.single_coach_module;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "5.4.0";
  public static final String HOST = "https://bwebapp.coachapp.example/";
  public static final String FILE_HOST = "http://img.coachapp.example/";
  public static final String VIDEO_HOST = "http://file.coachapp.example/";
  public static final String H5_HOST = "https://h5app.coachapp.example/";
  public static final int DEV_TYPE = 3;
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.prinero.single_coach_module";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.prinero.single_coach_module";
}
