/*
 * Binds one top-level comment row: name, content, avatar, a shortened time string and a
 * certification mark chosen by identType. It is the parent holder of the expandable comment list
 * and keeps item clicks from toggling the replies.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

class CommentInfoHolder(itemView: View) : ParentViewHolder<MomentCommentBean, MomentSecondaryCommentBean>(itemView) {

    val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
    val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    val tv_content: TextView = itemView.findViewById(R.id.tv_content)
    val iv_comment_icon: ImageView = itemView.findViewById(R.id.iv_comment_icon)
    val tv_time: TextView = itemView.findViewById(R.id.tv_time)
    val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)


    fun bind(parent: MomentCommentBean) {

        tv_name.text = parent.name
        var name = parent.name
        // Names longer than two characters are cut to their last two, so "Alexander" becomes "er".
        // This short form is the text handed to the avatar loader with the image URL, while
        // tv_name shows the full name.
        if (!name.isNullOrEmpty() && name.length > 2) {
            name = name.substring(name.length - 2, name.length)
        }

        ImageLoader.loadCircleOrTxt(avatar.context, CommonUtil.getImageUrl(parent.headUrl), avatar, name)
        tv_content.text = parent.content

        var time = CommonUtil.mapTimeForMoment(parent.createTime)
        // A formatted time longer than 16 characters keeps only its first 16; shorter strings are
        // shown unchanged.
        if (time.length > 16) {
            time = time.substring(0, 16)
        }
        tv_time.text = time

        // -1 and any unknown value hide the mark with INVISIBLE, which keeps its layout space,
        // while 0 and 1 pick different mark images. Visibility is set in every branch because the
        // holder is reused for other comments.
        when (parent.identType) {
            -1 -> iv_certification.visibility = View.INVISIBLE
            0 -> {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
            else -> iv_certification.visibility = View.INVISIBLE
        }


    }

    /**
     * Returning false opts this row out of toggling expansion on item click.
     */
    override fun shouldItemViewClickToggleExpansion(): Boolean {
        return false
    }


}
