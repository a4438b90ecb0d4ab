package com.prinero.staff;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinero.staff";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "5.4.0";
  public static final String WORKSPACE_HOST = "https://bwebapp-wr.shop.example/";
  public static final String WORKSPACE_TO_POS_HOST = "https://bwebapp.shop.example/";
  public static final String HOST = "https://bwebapp.shop.example/";
  public static final String H5_HOST = "https://h5app.shop.example/";
  public static final String H5_GROUP_HOST = "https://h5shop.shop.example/";
  public static final String FILE_HOST = "http://img.shop.example/";
  public static final String WORKSPACE_FILE_HOST = "http://img-wr.shop.example/";
  public static final int DEV_TYPE = 3;
}
