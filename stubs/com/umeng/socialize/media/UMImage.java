package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for Umeng share's UMImage (com.umeng.socialize, not served by any registry): an image
 * to share, from a drawable resource, a bitmap, a URL or a file, with its compression settings.
 */
public class UMImage extends BaseMediaObject {

    /** How an image too large to share is reduced. */
    public enum CompressStyle {
        SCALE, QUALITY
    }

    /** Largest size of a shared image in px. */
    public static int MAX_WIDTH = 768;
    public static int MAX_HEIGHT = 1024;

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final Context context;
    private final int resId;
    private final Bitmap bitmap;
    private final File file;

    public UMImage(Context context, int resId) {
        this(context, null, resId, null, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, null, 0, bitmap, null);
    }

    public UMImage(Context context, String url) {
        this(context, url, 0, null, null);
    }

    public UMImage(Context context, File file) {
        this(context, null, 0, null, file);
    }

    private UMImage(Context context, String url, int resId, Bitmap bitmap, File file) {
        super(url);
        this.context = context;
        this.resId = resId;
        this.bitmap = bitmap;
        this.file = file;
    }
}
