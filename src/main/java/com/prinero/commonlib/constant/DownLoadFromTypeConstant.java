package com.prinero.commonlib.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Where this build was downloaded from (the store channel), reported to the server as the
 * member's source.
 */
public class DownLoadFromTypeConstant {

    /**
     * Manifest meta-data naming the channel of the build; Umeng reads the same key.
     */
    public static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    /**
     * Channel of a build whose manifest names none.
     */
    public static final String DEFAULT_CHANNEL = "official";

    private static final DownLoadFromTypeConstant INSTANCE = new DownLoadFromTypeConstant();

    private DownLoadFromTypeConstant() {
    }

    public static DownLoadFromTypeConstant getInstance() {
        return INSTANCE;
    }

    /**
     * The channel of this release build, from the manifest meta-data.
     */
    public String realeseVersion(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(CHANNEL_META_KEY) != null) {
                return metaData.getString(CHANNEL_META_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
