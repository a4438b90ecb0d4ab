/*
 * Declares the callbacks the withdrawal screen offers to CashPresenter: list results, errors,
 * loading state, bind status and apply outcomes, plus the Lifecycle that the presenter hands to
 * its network observers.
 */
package com.prinero.lotto_module.ui.main.mine.income

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.CashRecordBean

interface CashContract {

    interface View{
        fun showCashList(list: ArrayList<CashRecordBean>)
        fun showErrorMessage(msg: String)
        fun showReApplyForCashSucceed()
        fun showBindInfo(bind:Boolean, toWhere:Int)
        fun showApplyForCashSucceed(
            code: String,
            msg: String, data: String
        )
        fun showLoadingDialog(show:Boolean)
        val mLifeCycle: Lifecycle
    }
}
