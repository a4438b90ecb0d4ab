package com.prinero.single_coach_module.widget

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.util.CommonUtil
import kotlin.math.abs
import kotlin.math.min

/**
 * Card-style pages: the page in the middle is full size, the pages beside it shrink and fade and
 * are pulled slightly towards the middle, so their edges show.
 */
class CustPagerTransformer(context: Context) : ViewPager.PageTransformer {

    private val maxTranslateOffsetX: Int = CommonUtil.dp2px(context, 20f)

    override fun transformPage(page: View, position: Float) {
        val offset = min(abs(position), 1f)
        // 两侧页面缩小至 0.9、透明度降至 0.6
        val scale = 1f - 0.1f * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.4f * offset
        page.translationX = -maxTranslateOffsetX * position.coerceIn(-1f, 1f)
    }
}
