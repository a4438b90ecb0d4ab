/*
 * Lists the callbacks MineAttentionActivity implements for its presenter: list replacement,
 * single-row redraw, messages, loading and refresh-end signals, plus its Lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.mine_attention

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.FollowerBean

interface MineAttentionContract {
    interface View {
        fun showList(systemList: ArrayList<FollowerBean>)
        fun showListDataChanged(position: Int)
        val mLifecycle: Lifecycle
        fun showMessage(msg: String)
        fun showLoadingDialog(show: Boolean)
        fun showFinishRefreshView(isRefresh: Boolean)


    }
}
