package com.prinero.single_coach_module.ui.main.dynamic

import android.view.View
import android.view.Window
import androidx.core.graphics.ColorUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Helpers shared by the dynamic circle screens.
 */
object DynamicUtil {

    /**
     * Colours the status bar; light colours (luminance 0.5 or more) get dark status bar icons.
     */
    fun setStatusBarColor(color: Int, window: Window) {
        if (ColorUtils.calculateLuminance(color) >= 0.5) {
            //浅色背景时使用深色状态栏图标
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = 0
        }
        window.statusBarColor = color
    }

    /**
     * Day label of a "yyyy-MM-dd HH:mm:ss" time: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within the
     * year, else "yyyy-MM-dd". Empty input gives "", unparsable input comes back unchanged.
     */
    fun getFormatDay(time: String?): String {
        if (time.isNullOrEmpty()) return ""
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)
        } catch (e: ParseException) {
            null
        } ?: return time
        val day = Calendar.getInstance().apply { this.time = date }
        val today = Calendar.getInstance()
        val hourMinute = SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
        if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
        return when (today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR)) {
            0 -> "今天 $hourMinute"
            1 -> "昨天 $hourMinute"
            else -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date)
        }
    }
}
