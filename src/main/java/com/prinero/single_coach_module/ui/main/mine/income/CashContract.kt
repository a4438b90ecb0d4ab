/*
 * Lists the callbacks a screen supplies to CashPresenter: the lifecycle its observers use, the
 * record list, errors, a loading dialog, and the apply, reapply and binding results.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.CashRecordBean

interface CashContract {
    interface View {
        val mLifeCycle: Lifecycle
        fun showCashList(list: ArrayList<CashRecordBean>)
        fun showErrorMessage(msg: String)
        fun showLoadingDialog(show: Boolean)
        fun showReApplyForCashSucceed()
        fun showBindInfo(bind: Boolean, toWhere: Int)
        fun showApplyForCashSucceed(code: String, msg: String, data: String)
    }
}
