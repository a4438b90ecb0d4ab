package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import com.prinero.commonlib.widget.expandable_recyclerview.Parent
import java.util.ArrayList

/**
 * A top-level comment of a moment; its replies are the expandable children.
 */
data class MomentCommentBean(
    var clockId: String?,
    var commentId: String?,
    var content: String?,
    var createTime: String?,
    var headUrl: String?,
    var identType: Int?,
    var name: String?,
    var replyList: ArrayList<MomentSecondaryCommentBean>?
) : Parent<MomentSecondaryCommentBean> {

    /**
     * Returns replyList itself; null yields a fresh empty list that is not stored back.
     */
    override fun getChildList(): MutableList<MomentSecondaryCommentBean> {
        return replyList ?: arrayListOf()
    }

    /**
     * Replies are shown under their comment from the start.
     */
    override fun isInitiallyExpanded(): Boolean = true
}
