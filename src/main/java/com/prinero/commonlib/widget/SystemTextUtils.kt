/*
 * Treats a string as empty when it is null, has zero characters, or is exactly "null", "Null" or
 * "NULL".
 */
package com.prinero.commonlib.widget

import android.text.TextUtils

class SystemTextUtils {
    companion object {
        fun isNullOrEmpty(value: String?): Boolean {
            return value == null || value.isEmpty()
                    || TextUtils.equals("Null",value)
                    ||TextUtils.equals("NULL",value)
                    ||TextUtils.equals("null",value)
        }
    }
}
