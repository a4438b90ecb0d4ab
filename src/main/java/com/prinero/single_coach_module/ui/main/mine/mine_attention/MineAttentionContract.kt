/*
 * Declares the screen callbacks the attention presenter drives: showing the whole list, ending a
 * refresh or load-more, and redrawing one changed row.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_attention

import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.ui.base.BaseContractView

/**
 *<pre>
 *     @desc    : 关注列表 契约接口
 *</pre>
 */
interface MineAttentionContract {
    interface View : BaseContractView {
        fun showList(systemList: ArrayList<FollowerBean>)
        fun showFinishRefreshView(isRefresh: Boolean)
        fun showListDataChanged(position: Int)
    }
}
