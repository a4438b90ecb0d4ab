/*
 * Fills a vertical list with one TextView per comment, each showing name, a full-width colon, then
 * the content, with the name in the brand colour. Every call to setDatas rebuilds all rows. A tap
 * or long press on a row passes that row's list index to the listener.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.DynamicCircleCommentBean

/**
 * 评论列表：每条评论一行，"评论人：内容"，评论人名字用品牌色。
 * Rows report their index through CommentItemListener on tap and long press.
 */
class CommentViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var commentItemListener: CommentItemListener? = null

    init {
        orientation = VERTICAL
    }

    interface CommentItemListener {
        fun itemClick(childPos: Int, v: View)
        fun itemLongClick(childPos: Int, v: View)
    }

    fun setListener(listener: CommentItemListener) {
        commentItemListener = listener
    }

    /**
     * 设置评论数据，替换现有的行
     */
    fun setDatas(list: List<DynamicCircleCommentBean>) {
        // Old rows are removed first, so repeated calls replace the rows instead of adding to
        // them. An empty list leaves the group empty.
        removeAllViews()
        val nameColor = CommonUtil.getColorByTheme(context, R.attr.brandColor)
        val padding = CommonUtil.dp2px(context, 3f)
        list.forEachIndexed { index, bean ->
            val name = bean.name ?: ""
            val text = SpannableStringBuilder(name).append("：").append(bean.content ?: "")
            // The colour span covers only the name. For example, "Li" with content "hi" gives
            // "Li：hi" with span 0..2. With a null or empty name the span is empty, and the row
            // starts at the colon.
            text.setSpan(ForegroundColorSpan(nameColor), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val row = TextView(context)
            row.text = text
            row.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
            row.setPadding(0, padding, 0, padding)
            // index is fixed when the row is built, so it matches the comment's place in the list
            // passed to setDatas.
            row.setOnClickListener { commentItemListener?.itemClick(index, it) }
            row.setOnLongClickListener {
                commentItemListener?.itemLongClick(index, it)
                // Returning true consumes the long press, so the tap listener does not also fire.
                true
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
