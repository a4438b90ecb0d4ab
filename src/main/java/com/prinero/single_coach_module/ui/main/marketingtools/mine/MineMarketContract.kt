/*
 * Declares the screen callbacks MineMarketPresenter uses, beyond BaseContractView's shared ones:
 * list display, post-delete reset, and ending refresh.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.mine

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketBean

interface MineMarketContract {
    interface View: BaseContractView {
        fun showList(list: ArrayList<MarketBean>)
        fun deleteItem()
        fun finishRefreshAnimation()
    }
}
