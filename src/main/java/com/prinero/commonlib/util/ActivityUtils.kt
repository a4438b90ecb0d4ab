package com.prinero.commonlib.util

import android.app.Activity

class ActivityUtils {
    companion object Factory {

        fun isDestroy(mActivity: Activity?): Boolean {
            // True for a null activity, or when it is finishing or already destroyed.
            return mActivity == null || mActivity.isFinishing || mActivity.isDestroyed
        }
    }
}
