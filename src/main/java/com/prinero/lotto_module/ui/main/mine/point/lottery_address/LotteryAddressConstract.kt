/*
 * Declares the callbacks a gift-address screen gives its presenter: toasts, loading feedback, the
 * three-level region picker data, commit success and the prefilled region text.
 */
package com.prinero.lotto_module.ui.main.mine.point.lottery_address

import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.bean.ProvinceBean

interface LotteryAddressConstract {
    interface View {
        val mLifecycle: Lifecycle
        fun showMessage(msg: String)
        fun showLoadingDialog(show:Boolean)
        fun showRegion(options1Items: List<ProvinceBean>,options2Items: ArrayList<ArrayList<String>>,options3Items: ArrayList<ArrayList<ArrayList<String>>>)
        fun showCommitSucceed()
        fun showCurrentAddress(address: String)
    }
}
