/*
 * Declares the callbacks a deal screen implements: receiving the items to show, ending a refresh,
 * and confirming that an operation succeeded.
 */
package com.prinero.lotto_module.ui.main.appointment.deal

import com.prinero.lotto_module.ui.base.BaseContractView

interface AppointmentDealContract {
    interface View : BaseContractView {

        fun showDealAdapterList(adapterList: ArrayList<Any>)

        fun showFinishRefreshView(refresh: Boolean)

        fun showOperateSucceed()
    }
}
