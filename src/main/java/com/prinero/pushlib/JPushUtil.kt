/*
 * Stateless helpers for push integration: a blank-string check, tag/alias validation, reading the
 * push app key from manifest meta-data, a connectivity check, the push device id, and short
 * toasts. The string constants name preference keys and the meta-data key that getAppKey reads.
 * Each function stands alone, with no shared state or required call order.
 */
package com.prinero.pushlib

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.prinero.commonlib.util.ToastUtil

import java.util.regex.Pattern

object JPushUtil {
    val PREFS_NAME = "JPUSH_EXAMPLE"
    val PREFS_DAYS = "JPUSH_EXAMPLE_DAYS"
    val PREFS_START_TIME = "PREFS_START_TIME"
    val PREFS_END_TIME = "PREFS_END_TIME"
    val KEY_APP_KEY = "JPUSH_APPKEY"

    fun isEmpty(s: String?): Boolean {
        if (null == s) return true
        if (s.isEmpty()) return true
        // Trimming with it <= ' ' also strips control characters, so "  \t" counts as empty.
        if (s.trim { it <= ' ' }.isEmpty()) return true
        return false
    }

    //判断tag, alias是否与是否合法
    fun isValidTagAndAlias(s: String): Boolean {
        // Allows one or more characters from the CJK range, digits, ASCII letters and _!@#$&*+=.|,
        // so an empty string or one containing a space fails.
        val p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$")
        val m = p.matcher(s)
        return m.matches()
    }

    fun getAppKey(context: Context): String? {
        val metaData: Bundle?
        var appKey: String? = null
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            metaData = ai?.metaData
            if (metaData != null) {
                appKey = metaData.getString(KEY_APP_KEY)
                // Only a 24-character value is kept, so a 23-character key yields null just like a
                // missing one.
                if ((appKey == null) || (appKey.length != 24)) {
                    appKey = null
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Null also comes back when the package lookup throws or there is no meta-data.
        return appKey
    }

    fun isConnected(context: Context): Boolean {
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = conn.activeNetworkInfo
        return info != null && info.isConnected
    }

    fun getDeviceId(context: Context): String {

        return JPushInterface.getUdid(context)
    }

    fun showToast(msg: String, context: Activity) {
        ToastUtil.makeText(context,msg, Toast.LENGTH_SHORT).show()
    }
}
