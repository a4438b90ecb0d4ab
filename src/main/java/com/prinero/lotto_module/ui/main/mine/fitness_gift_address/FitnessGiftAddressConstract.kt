/*
 * Defines the callbacks the presenter uses to drive the address screen: filling saved details,
 * showing the region picker or its label, reporting success, messages and loading state, and
 * supplying the Lifecycle passed to its requests.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_gift_address

import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftDetailBean

interface FitnessGiftAddressConstract {

    interface View {
        fun showDetail(bean: FitnessGiftDetailBean?)
        fun showCommitSucceed()
        fun showRegion(
            options1Items: MutableList<ProvinceBean>,
            options2Items: ArrayList<ArrayList<String>>,
            options3Items: ArrayList<ArrayList<ArrayList<String>>>
        )

        fun showCurrentAddress(address: String)

        fun showMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
        fun getMLifecycle(): Lifecycle
    }
}
