/*
 * Declares what a bank-account screen's view must offer its presenter: a loading toggle, error
 * display, commit success, account info, the bank list and its lifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine.bank_account

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.BankBean
import com.prinero.single_coach_module.bean.UserBankAccountBean

interface UserBankAccountContract {


    interface View {
        fun showLoadingDialog(show: Boolean)

        fun showErrorMessage(msg: String?)

        fun commitDataSucceed()

        fun showUserInfo(bean: UserBankAccountBean)

        fun showBankList(bankList: ArrayList<BankBean>)


        val mLifeCycle: Lifecycle
    }

}
