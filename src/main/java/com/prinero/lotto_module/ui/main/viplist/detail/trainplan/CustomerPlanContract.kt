/*
 * Defines what the customer plan list screen must do: show a list of plans, end the refresh or
 * load-more animation, and turn load-more on or off.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan

import com.prinero.lotto_module.bean.SingleVipPlanningBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface CustomerPlanContract {
    interface View : BaseContractView {
        /**
         * 显示订阅的训练列表
         */
        fun showCustomerPlanList(list: List<SingleVipPlanningBean>)

        /**
         * 刷新结束
         */
        fun closeLoadAnimation(flag: Boolean)

        /**
         * 设置加载更多可用性
         */
        fun setEnableLoadMore(flag: Boolean)
    }
}
