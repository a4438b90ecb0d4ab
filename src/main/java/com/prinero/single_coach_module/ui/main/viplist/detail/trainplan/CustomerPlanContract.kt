/*
 * Declares the callbacks a presenter needs to push a member's plan list, switch load-more on or
 * off, and stop loading animations.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import com.prinero.single_coach_module.bean.SingleVipPlanningBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface CustomerPlanContract {
    interface View : BaseContractView {
        fun showCustomerPlanList(list: List<SingleVipPlanningBean>)
        fun setEnableLoadMore(flag: Boolean)
        fun closeLoadAnimation(flag: Boolean)
    }
}
