package com.prinero.single_coach_module.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Groups the integer part of the typed number by thousands as the user types, e.g. "12000.5"
 * shows as "12,000.5". Readers strip the commas before using the value.
 */
class NumberTextWatcherForThousand(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val value = s?.toString() ?: return
        if (value.isEmpty()) return
        val formatted = format(value.replace(",", ""))
        if (formatted == value) return
        // 重新设置文字时先移除监听，避免递归回调
        editText.removeTextChangedListener(this)
        // The cursor keeps its distance from the end of the text.
        val fromEnd = value.length - editText.selectionEnd
        editText.setText(formatted)
        editText.setSelection((formatted.length - fromEnd).coerceIn(0, formatted.length))
        editText.addTextChangedListener(this)
    }

    private fun format(plain: String): String {
        val dot = plain.indexOf('.')
        val integerPart = if (dot >= 0) plain.substring(0, dot) else plain
        val decimalPart = if (dot >= 0) plain.substring(dot) else ""
        val grouped = StringBuilder()
        var count = 0
        for (i in integerPart.length - 1 downTo 0) {
            grouped.insert(0, integerPart[i])
            count++
            if (count % 3 == 0 && i > 0 && integerPart[i - 1].isDigit()) {
                grouped.insert(0, ',')
            }
        }
        return grouped.toString() + decimalPart
    }
}
