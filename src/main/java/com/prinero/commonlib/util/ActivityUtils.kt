package com.prinero.commonlib.util

import android.app.Activity

class ActivityUtils {
    companion object Factory {

        fun isDestroy(mActivity: Activity?): Boolean {
            // True for a null activity, or only when it is both finishing and already destroyed.
            return mActivity == null || mActivity.isFinishing && mActivity.isDestroyed
        }
    }
}
