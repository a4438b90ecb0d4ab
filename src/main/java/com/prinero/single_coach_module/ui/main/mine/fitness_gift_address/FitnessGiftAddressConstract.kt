/*
 * Declares the callbacks the presenter uses to fill the form, report a successful commit, open the
 * three-level region picker, show messages and loading, and obtain the lifecycle its requests bind
 * to.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_gift_address

import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftDetailBean

interface FitnessGiftAddressConstract {
    interface View {
        fun showDetail(bean: FitnessGiftDetailBean?)
        fun showCommitSucceed()
        fun showRegion(options1Items: List<ProvinceBean>, options2Items: ArrayList<ArrayList<String>>, options3Items: ArrayList<ArrayList<ArrayList<String>>>)
        fun showCurrentAddress(address:String)
        fun showMessage(msg: String)
        fun showLoadingDialog(show:Boolean)
        fun getMLifecycle(): Lifecycle
    }
}
