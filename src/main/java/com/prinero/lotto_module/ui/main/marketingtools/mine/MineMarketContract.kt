/*
 * Declares the callbacks the presenter uses to render the case list, confirm deletion and stop the
 * refresh animation.
 */
package com.prinero.lotto_module.ui.main.marketingtools.mine

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketBean

interface MineMarketContract {

    interface View : BaseContractView {
        fun showList(list: ArrayList<MarketBean>)

        fun deleteItem()

        fun finishRefreshAnimation()
    }

}
