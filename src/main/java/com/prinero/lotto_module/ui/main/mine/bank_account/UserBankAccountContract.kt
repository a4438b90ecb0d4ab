/*
 * Declares the view side of the bank account screen: the view exposes its Lifecycle and shows user
 * info, the bank list, errors, loading state and commit success.
 */
package com.prinero.lotto_module.ui.main.mine.bank_account

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.BankBean
import com.prinero.lotto_module.bean.UserBankAccountBean

interface UserBankAccountContract {
    interface View {
        val mLifeCycle: Lifecycle
        fun showUserInfo(bean: UserBankAccountBean)
        fun showBankList(bankList: ArrayList<BankBean>)
        fun showErrorMessage(error: String)
        fun showLoadingDialog(visible: Boolean)
        fun commitDataSucceed()
    }
}
