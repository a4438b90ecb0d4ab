package com.king.zxing;

/**
 * Stand-in for ZXing-lite 1.x's OnCaptureCallback (1.x API, not served by any registry): receives a
 * scanned code; true means the callback handled it.
 */
public interface OnCaptureCallback {

    boolean onResultCallback(String result);
}
