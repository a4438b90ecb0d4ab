/*
 * Declares the tab type codes and the operations an order screen must provide: loading and
 * messages, opening appeal or cancel for a bean, showing a list, ending a refresh, and showing a
 * QR code.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.OrderProcessBean

interface OrderContract {
    companion object {
        /**
         * Values 0 to 2 match the positions OrderFragmentPagerAdapter titles.
         */
        const val TYPE_PROCESS = 0
        const val TYPE_COMPLETED = 1
        const val TYPE_CANCEL = 2
    }

    interface View {
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String)
        fun toAppeal(status: OrderProcessBean)
        fun toCancel(status: OrderProcessBean)
        fun showOrderList(orderList: ArrayList<OrderProcessBean>)
        fun finishReFreshLayout(isRefresh: Boolean?)
        fun showQRcode(status: String)
        val mLifecycle: Lifecycle
        fun refreshFragmentAtIndex(index: Int)
    }
}
