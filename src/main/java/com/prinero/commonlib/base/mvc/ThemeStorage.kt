/*
 * Saves and reads a theme name under key "theme" in the private "theme_data" preferences.
 */
package com.prinero.commonlib.base.mvc

import android.content.Context
import androidx.core.content.edit

object ThemeStorage {

    fun setThemeColor(context: Context, themeColor: String?) {
        val pref = context.getSharedPreferences(
            "theme_data",
            Context.MODE_PRIVATE
        )
        pref.edit {
            // A null themeColor removes the key, so the read falls back.
            putString("theme", themeColor)
        }
    }

    fun getThemeColor(context: Context): String? {
        val pref = context.getSharedPreferences(
            "theme_data",
            Context.MODE_PRIVATE
        )
        // Falls back to "GreenDarkTheme" when nothing is stored.
        return pref.getString("theme", "GreenDarkTheme")
    }
}
