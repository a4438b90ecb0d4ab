/*
 * Binds a top-level comment row: the author name, an avatar with a text fallback, the comment
 * text, a shortened time string and a certification mark chosen by identity type. The holder is
 * the parent row of the expandable comment list, and the adapter calls bind for each parent item.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

class CommentInfoHolder(itemView: View):ParentViewHolder<MomentCommentBean, MomentSecondaryCommentBean>(itemView) {

    val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
    val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    val tv_content: TextView = itemView.findViewById(R.id.tv_content)
    val iv_comment_icon: ImageView = itemView.findViewById(R.id.iv_comment_icon)
    val tv_time: TextView = itemView.findViewById(R.id.tv_time)
    val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)

    fun bind(parent: MomentCommentBean){
        tv_name.text = parent.name
        // The avatar fallback text is the last two characters of the name when it is longer than
        // two, e.g. "Alexander" gives "er"; shorter or null names are passed unchanged.
        var userName = parent.name
        val name = parent.name
        if (!name.isNullOrEmpty() && name.length > 2) {
            userName = name.substring(name.length - 2, name.length)
        }
        ImageLoader.loadCircleOrTxt(
            avatar.context,
            CommonUtil.getImageUrl(parent.headUrl),
            avatar,
            userName
        )
        tv_content.text = parent.content
        // Only the first 16 characters of the formatted time are kept; shorter strings are shown
        // as they are.
        var date = CommonUtil.mapTimeForMoment(parent.createTime)
        val dateLength = date.length
        if ((dateLength - 16) > 0) {
            date = date.substring(0, 16)
        }
        tv_time.text = date
        // Every branch sets visibility explicitly because a recycled holder keeps the previous
        // row's state. INVISIBLE keeps the mark's space in the layout, and any type other than 0
        // or 1 hides the mark.
        when (parent.identType) {
            -1 -> iv_certification.visibility = View.INVISIBLE
            0 -> {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.mark_blue)
            }
            1 -> {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
            else -> iv_certification.visibility = View.INVISIBLE
        }
    }

    /**
     * Returning false keeps a tap on the row from expanding or collapsing its replies.
     */
    override fun shouldItemViewClickToggleExpansion(): Boolean {
        return false
    }
}
