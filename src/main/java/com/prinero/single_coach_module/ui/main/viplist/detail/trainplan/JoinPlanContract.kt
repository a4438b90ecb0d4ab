/*
 * Declares the view callbacks for a plan-list screen: show the plans, switch load-more on or off,
 * and close the refresh or load-more animation.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import com.prinero.single_coach_module.bean.SingleVipPlanningBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface JoinPlanContract {
    interface  View: BaseContractView {
        fun showTrainList(list : List<SingleVipPlanningBean>)
        fun setEnableLoadMore(flag: Boolean)
        fun closeLoadAnimation(isRefresh:Boolean)
    }
}
