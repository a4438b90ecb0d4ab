/*
 * Adapts a list of comments with their replies to an expandable RecyclerView: each
 * MomentCommentBean becomes a CommentInfoHolder row and each MomentSecondaryCommentBean becomes a
 * CommentContentHolder row beneath it. Filling the views is left to the holders' bind methods. The
 * adapter itself adds click handlers that report parent and child positions to the optional
 * Listener, and it sets per-row padding on replies.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

import java.util.ArrayList

class FitnessMomentDetailAdapter(val context: Context,
                                 var list: ArrayList<MomentCommentBean>

):ExpandableRecyclerAdapter<MomentCommentBean,MomentSecondaryCommentBean,CommentInfoHolder,CommentContentHolder>(list){

    /**
     * The padding values are converted from dp once, at construction, and not on every bind.
     */
    val _dp5 = CommonUtil.dp2px(context, 5f)
    val _dp10 = CommonUtil.dp2px(context, 10f)
    var listener: Listener? = null

    override fun onCreateParentViewHolder(
        parentViewGroup: ViewGroup,
        viewType: Int
    ): CommentInfoHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_moment_commment, parentViewGroup, false)
        return CommentInfoHolder(view)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CommentContentHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_moment_commment_child, childViewGroup, false)
        return CommentContentHolder(view)
    }

    override fun onBindParentViewHolder(
        parentViewHolder: CommentInfoHolder,
        parentPosition: Int,
        parent: MomentCommentBean
    ) {
        parentViewHolder.bind(parent)

        // A new click handler is set on every bind, so a recycled view reports the position it now
        // shows; clicks are dropped while listener is null.
        parentViewHolder.iv_comment_icon.setOnClickListener {
            listener?.commentItemClick(it, parentPosition)
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: CommentContentHolder,
        parentPosition: Int,
        childPosition: Int,
        child: MomentSecondaryCommentBean
    ) {
        childViewHolder.bind(child)

        // The first reply under a comment gets 10dp of top padding and later replies get 5dp,
        // while every reply keeps 10dp sides and a 5dp bottom.
        if (childPosition == 0) {
            childViewHolder.tv_content.setPadding(_dp10, _dp10, _dp10, _dp5)
        } else {
            childViewHolder.tv_content.setPadding(_dp10, _dp5, _dp10, _dp5)
        }
        childViewHolder.itemView.setOnClickListener {
            listener?.commentReplyItemClick(it, parentPosition, childPosition)
        }

    }

    interface Listener {

        fun commentItemClick(v: View, parentPosition: Int)

        fun commentReplyItemClick(v: View, parentPosition: Int, childPosition: Int)
    }
}
