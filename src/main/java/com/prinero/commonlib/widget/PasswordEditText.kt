package com.prinero.commonlib.widget

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Password field that starts masked. Screens show or hide the text themselves by switching
 * transformationMethod from their own eye icon (mipmaps alone_show / alone_hide).
 */
class PasswordEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        transformationMethod = PasswordTransformationMethod.getInstance()
    }
}
