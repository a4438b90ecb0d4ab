/*
 * Defines the view contract the presenter uses to drive the sign-up screen: messages, loading,
 * refresh end, list data and payment parameters.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean

import org.json.JSONObject

interface FitnessMySignConstract {
    interface View {

        val mLifecycle: Lifecycle

        fun showMessage(msg: String?)

        fun showLoadingDialog(show: Boolean)

        fun finishReFreshLayout()

        fun showSignUpList(signList: ArrayList<FitnessSignBean>)

        /**
         * Signals that a sign-up changed, so the view should reload.
         */
        fun showSignUpChanged()

        fun showWechatParams(result: JSONObject?)

    }
}
