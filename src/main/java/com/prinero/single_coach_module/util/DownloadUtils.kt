/*
 * Builds the coach download page address by appending "download" to the H5 base URL stored in
 * shared preferences, and opens any URL through an ACTION_VIEW intent.
 */
package com.prinero.single_coach_module.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prinero.commonlib.prefs.SharePreferenceUtil

/**
 * 打开浏览器下载新版本
 */
object DownloadUtils {

    /**
     * 教练端下载页
     */
    @JvmStatic
    val BappDownloadUrl: String
        get() = SharePreferenceUtil.getH5Url() + "download"

    @JvmStatic
    fun openBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}
