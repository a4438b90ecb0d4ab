package com.prinero.lotto_module;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.prinero.lotto_module";
    public static final String BUILD_TYPE = "release";
    @Deprecated
    public static final String APPLICATION_ID = "com.prinero.lotto_module";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 127;
    public static final String VERSION_NAME = "5.4.0";
    public static final int DEV_TYPE = 3;
    public static final String H5_HOST = "https://h5app.sample-app.example/";
    public static final String HOST = "https://bwebapp.sample-app.example/";
    public static final String VIDEO_HOST = "http://file.sample-app.example/";
    public static final String FILE_HOST = "http://img.sample-app.example/";
}
