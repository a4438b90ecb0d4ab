package com.prinero.commonlib.util;

import android.app.Application;

/**
 * Holds the application for code that has no Context of its own (e.g. SharePreferenceUtil). Set
 * in BaseApplication.onCreate.
 */
public class ApplicationHolder {
    private static Application mApplication;

    public static void setmApplication(Application application) {
        mApplication = application;
    }

    public static Application getmApplication() {
        return mApplication;
    }
}
