/*
 * Extends the preview library's load callback with a method that receives the loaded bitmap.
 */
package com.prinero.commonlib.previewtool;

import android.graphics.Bitmap;

import com.previewlibrary.loader.MySimpleTarget;

public interface CustomerSimpleTarget extends MySimpleTarget {
    void onResourceReady(Bitmap bitmap);
}
