package com.prinero.commonlib.base.mvc

import android.app.Activity
import android.content.Context
import com.prinero.commonlib.R

object ThemeManager {

    /**
     * Applies the theme stored under [themeColor] (see ThemeStorage) to [activity]. It must run
     * before the activity inflates its views; an unknown name falls back to the dark theme.
     */
    @JvmStatic
    fun setCustomizedThemes(activity: Activity, context: Context, themeColor: String?) {
        when (themeColor) {
            "GreenLightTheme" -> activity.setTheme(R.style.GreenLightTheme)
            else -> activity.setTheme(R.style.GreenDarkTheme)
        }
    }
}
