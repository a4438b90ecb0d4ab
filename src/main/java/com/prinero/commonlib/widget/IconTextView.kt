/*
 * Replaces every typeface set on this TextView with the icon font from the assets, ignoring the
 * one passed in, so the characters draw as icons.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

/**
@describe:显示图标的文字
 */
class IconTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(Typeface.createFromAsset(context.assets, "iconfont/iconfont.ttf"))
    }
}
