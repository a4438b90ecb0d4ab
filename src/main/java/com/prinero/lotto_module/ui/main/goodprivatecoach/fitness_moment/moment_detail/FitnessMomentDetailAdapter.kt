/*
 * Expandable RecyclerView adapter for a moment's comments. Each MomentCommentBean is a parent row
 * bound by CommentInfoHolder, and its MomentSecondaryCommentBean replies are child rows bound by
 * CommentContentHolder. Binding wires clicks to an optional Listener and passes the parent and
 * child positions, so the caller can find the comment or reply in list.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

class FitnessMomentDetailAdapter(val context: Context, var list: ArrayList<MomentCommentBean>) : ExpandableRecyclerAdapter<MomentCommentBean, MomentSecondaryCommentBean, CommentInfoHolder, CommentContentHolder>(list) {


    /**
     * Padding sizes in pixels, converted once from 5dp and 10dp with the constructor context.
     */
    val _dp5 = CommonUtil.dp2px(context, 5f)
    val _dp10 = CommonUtil.dp2px(context, 10f)
    /**
     * Stays null until the caller sets it, and the safe calls then ignore clicks.
     */
    var listener: Listener? = null


    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): CommentInfoHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_moment_commment, parentViewGroup, false)
        return CommentInfoHolder(view)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CommentContentHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_moment_commment_child, childViewGroup, false)
        return CommentContentHolder(view)
    }

    override fun onBindParentViewHolder(parentViewHolder: CommentInfoHolder, parentPosition: Int, parent: MomentCommentBean) {
        parentViewHolder.bind(parent)
        // On a parent row, only the comment icon reports a click, with the position captured when
        // this row was bound.
        parentViewHolder.iv_comment_icon.setOnClickListener {
            listener?.commentItemClick(it, parentPosition)
        }

    }

    override fun onBindChildViewHolder(childViewHolder: CommentContentHolder, parentPosition: Int, childPosition: Int, child: MomentSecondaryCommentBean) {
        childViewHolder.bind(child)
        // The first reply under a comment gets 10dp top padding and later replies get 5dp. Both
        // branches set padding because recycled holders keep whatever the last bind set.
        if (childPosition == 0) {
            childViewHolder.tv_content.setPadding(_dp10, _dp10, _dp10, _dp5)
        } else {
            childViewHolder.tv_content.setPadding(_dp10, _dp5, _dp10, _dp5)
        }
        // The whole reply row is clickable and reports both positions.
        childViewHolder.itemView.setOnClickListener {

            listener?.commentReplyItemClick(it, parentPosition, childPosition)
        }
    }


    interface Listener {
        fun commentItemClick(v: View, parentPosition: Int)

        fun commentReplyItemClick(v: View, parentPosition: Int, childPosition: Int)
    }

}
