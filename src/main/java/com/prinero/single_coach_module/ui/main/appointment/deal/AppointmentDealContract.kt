/*
 * Declares the callbacks the deal screen's view must offer: an operation-success notice, showing
 * an untyped item list, and ending the refresh indicator.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal

import com.prinero.single_coach_module.ui.base.BaseContractView

interface AppointmentDealContract {
    interface View : BaseContractView {


        /**
         * 展示操作成功
         */
        fun showOperateSucceed()

        /**
         * 展示 数据
         */
        fun showDealAdapterList(adapterList: ArrayList<Any>)


        /**
         * 展示 刷新状态
         * @param refresh 代表刷新完成
         */
        fun showFinishRefreshView(refresh: Boolean)

    }
}
