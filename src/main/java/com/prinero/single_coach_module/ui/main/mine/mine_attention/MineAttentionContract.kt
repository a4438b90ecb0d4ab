package com.prinero.single_coach_module.ui.main.mine.mine_attention

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.FollowerBean

/**
 *<pre>
 *     @desc    : 关注列表 契约接口
 *</pre>
 */
interface MineAttentionContract {
    interface View {
        fun showList(systemList: ArrayList<FollowerBean>)
        fun showMessage(msg: String)
        fun showLoadingDialog(show: Boolean)
        fun showFinishRefreshView(isRefresh: Boolean)
        /**
         * The presenter hands this to its request observers to bind them to the view's lifecycle.
         */
        val mLifecycle: Lifecycle
        /**
         * Refreshes one row after a follow state change.
         */
        fun showListDataChanged(position: Int)
    }
}
