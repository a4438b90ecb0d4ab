/*
 * Shows avatar images as fixed-size circles, left to right in rows. setDatas replaces all children
 * with one ImageView per URL and loads each one through Glide with a circular crop and a
 * placeholder. onMeasure and onLayout both use perRow, so they agree on where rows break.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R

/**
 * 点赞头像：圆形头像从左到右排列，放不下时换行。
 */
class LikesWrapContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val avatarSize = CommonUtil.dp2px(context, 28f)
    private val space = CommonUtil.dp2px(context, 6f)
    private val requestOptions = RequestOptions.circleCropTransform()
        .placeholder(R.mipmap.head_placeholder)
        .error(R.mipmap.head_placeholder)

    /**
     * 设置点赞人头像地址，null 或空列表时清空
     */
    fun setDatas(headUrls: List<String?>?) {
        removeAllViews()
        // A null list leaves the container empty. A null entry does not start with http, so it
        // goes through CommonUtil.getImageUrl.
        headUrls?.forEach { url ->
            val imageView = ImageView(context)
            addView(imageView, LayoutParams(avatarSize, avatarSize))
            Glide.with(context)
                .load(if (url != null && url.startsWith("http")) url else CommonUtil.getImageUrl(url))
                .apply(requestOptions)
                .into(imageView)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is taken from the spec whatever its mode.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val perRow = perRow(width)
        val spec = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(spec, spec)
        }
        // This rounds up: 7 avatars at 3 per row need 3 rows.
        val rows = if (childCount == 0) 0 else (childCount + perRow - 1) / perRow
        // Gaps lie only between rows, so two rows are two avatar heights plus one space, plus
        // padding.
        val height = paddingTop + paddingBottom + if (rows == 0) 0 else rows * avatarSize + (rows - 1) * space
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val perRow = perRow(width)
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % perRow) * (avatarSize + space)
            val top = paddingTop + (i / perRow) * (avatarSize + space)
            getChildAt(i).layout(left, top, left + avatarSize, top + avatarSize)
        }
    }

    private fun perRow(width: Int): Int {
        val available = width - paddingLeft - paddingRight
        // Adding one space to the available width counts the last avatar, which needs no trailing
        // gap: with avatarSize 28 and space 6 in pixels, 96 gives (96+6)/34 = 3. The lower bound
        // of 1 keeps the divisions in onMeasure and onLayout from dividing by zero on narrow
        // widths.
        return ((available + space) / (avatarSize + space)).coerceAtLeast(1)
    }
}
