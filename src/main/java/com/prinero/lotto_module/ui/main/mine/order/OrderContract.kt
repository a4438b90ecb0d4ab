/*
 * Defines the callbacks an order-screen view implements: ending a refresh, showing a list, showing
 * messages, toggling loading, refreshing one tab, and opening the appeal, cancel or QR-code
 * screens, plus exposing its Lifecycle. The companion constants give tab indices 0 to 2.
 */
package com.prinero.lotto_module.ui.main.mine.order

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.OrderProcessBean

interface OrderContract {
    interface View {
        fun finishReFreshLayout(isRefresh: Boolean?)
        fun showOrderList(orderList: ArrayList<OrderProcessBean>)
        fun showMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
        val mLifecycle: Lifecycle
        fun refreshFragmentAtIndex(type: Int)
        fun toAppeal(orderProcess: OrderProcessBean)
        fun toCancel(orderProcess: OrderProcessBean)
        fun showQRcode(qrCode: String)
    }

    companion object {
        const val TYPE_PROCESS = 0
        const val TYPE_COMPLETED = 1
        const val TYPE_CANCEL = 2
    }
}
