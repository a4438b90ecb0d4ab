package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for ZoomPreviewPicture's MySimpleTarget (not served by any registry): told by the image
 * loader when a preview image has loaded or failed.
 */
public interface MySimpleTarget {

    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
