/*
 * Declares what the gift-address screen must offer: its lifecycle for binding requests, toasts, a
 * loading state, the region picker, a resolved address text and a commit-success callback.
 */
package com.prinero.single_coach_module.ui.main.mine.point.lottery_address

import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.bean.ProvinceBean

interface LotteryAddressConstract {
    interface View {
        fun getMLifecycle(): Lifecycle
        fun showMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
        fun showCommitSucceed()
        fun showRegion(
                options1Items: List<ProvinceBean>,
                options2Items: ArrayList<ArrayList<String>>,
                options3Items: ArrayList<ArrayList<ArrayList<String>>>
        )

        fun showCurrentAddress(address: String)
    }
}
