package com.prinero.clubmodule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.prinero.clubmodule";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "5.4.0";
  public static final int DEV_TYPE = 3;
  public static final String HOST = "https://bwebapp.example/";
  public static final String FILE_HOST = "http://img.example/";
  public static final String H5_GROUP_HOST = "https://h5shop.example/";
  public static final String H5_HOST = "https://h5app.example/";
  public static final String VIDEO_HOST = "http://file.example/";
  public static final String LIBRARY_PACKAGE_NAME = "com.prinero.clubmodule";
}
