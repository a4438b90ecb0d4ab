/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.prinero.commonlib.util.system;

import android.content.Context;

public class ScreenUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
