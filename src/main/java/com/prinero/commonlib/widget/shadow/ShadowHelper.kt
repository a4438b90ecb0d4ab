package com.prinero.commonlib.widget.shadow

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.view.ViewCompat
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

/**
 * Gives views a raised card look: a rounded background in the theme's card colour and an
 * elevation shadow.
 */
object ShadowHelper {

    /**
     * 8dp corners, theme colour bg1, 4dp elevation. The rounded background also shapes the shadow.
     */
    @JvmStatic
    fun setDefaultCardBackground(view: View) {
        val context = view.context
        view.background = GradientDrawable().apply {
            setColor(CommonUtil.getColorByTheme(context, R.attr.bg1))
            cornerRadius = CommonUtil.dp2px(context, 8f).toFloat()
        }
        ViewCompat.setElevation(view, CommonUtil.dp2px(context, 4f).toFloat())
    }
}
