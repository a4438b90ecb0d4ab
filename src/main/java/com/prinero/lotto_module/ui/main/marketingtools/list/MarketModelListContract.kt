/*
 * Contract for the template list: the view receives the parsed list alongside the base view calls.
 */
package com.prinero.lotto_module.ui.main.marketingtools.list

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketModelListBean

interface MarketModelListContract {
    interface View : BaseContractView {
        fun showModelList(list: ArrayList<MarketModelListBean>)
    }
}
