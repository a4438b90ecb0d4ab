/*
 * Restricts an edit text so every edit must leave its whole text matching a regex, and rejects
 * edits that would break the match.
 */
@file:JvmName("WidgetExtendKt")

package com.prinero.commonlib.extend

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.widget.EditText
import java.util.regex.Pattern

/**
 * EditText
 */
fun EditText.addFilter(regular: String) {
    // Assigning a new array replaces any filters set before.
    this.filters = arrayOf(object : InputFilter {
        override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int,
            dend: Int
        ): CharSequence? {

            val p = Pattern.compile(regular)


            val sb = StringBuilder(dest)

            val delete: String

            if (dend > dstart && TextUtils.isEmpty(source)) {
                delete = dest!![dstart].toString()
                sb.replace(dstart, dend, "")
            } else {
                delete = dest?.subSequence(dstart, dend)?.toString() ?: ""
                sb.replace(dstart, dend, source?.subSequence(start, end)?.toString() ?: "")
            }

            // An edit that empties the field is always accepted, before the pattern is checked.
            if (TextUtils.isEmpty(sb)) return source!!
            val pm = p.matcher(sb.toString())
            if (!pm.matches())
                // Returning the text being replaced leaves the field unchanged: with pattern
                // \d{0,3} and text 12, typing a yields an empty return, so nothing is inserted.
                return delete
            return source!!
        }

    })
}
