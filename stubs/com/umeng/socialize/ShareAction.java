package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMMin;

/**
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served by any registry). share()
 * hands the share to the platform's app as an ACTION_SEND text (title, description, link and
 * text; images are not attached) and tells the callback onStart, then onResult, or onError when
 * that app is not installed.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (platform == null) {
            return;
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, content());
        if (media != null && !TextUtils.isEmpty(media.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException(platform + " app is not installed", e));
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** The lines handed over: title, description, link (mini program path) and text. */
    private String content() {
        StringBuilder builder = new StringBuilder();
        if (media != null) {
            append(builder, media.getTitle());
            append(builder, media.getDescription());
            append(builder, media.toUrl());
            if (media instanceof UMMin) {
                append(builder, ((UMMin) media).getPath());
            }
        }
        append(builder, text);
        return builder.toString();
    }

    private static void append(StringBuilder builder, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
    }
}
