/*
 * Declares the view side of the template list screen: besides the shared BaseContractView calls,
 * it receives the parsed list through showModelList.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.list

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketModelListBean

interface MarketModelListContract{

    interface View: BaseContractView{
        fun showModelList(list:ArrayList<MarketModelListBean>)
    }
}
