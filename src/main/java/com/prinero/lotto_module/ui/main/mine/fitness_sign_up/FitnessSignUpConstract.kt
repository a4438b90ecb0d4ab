/*
 * The presenter calls back into this screen contract: the screen supplies a lifecycle for request
 * observers and receives loading state, messages, coach info, commit success and image lists.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_sign_up

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo

interface FitnessSignUpConstract {
    interface View {
        val mLifecycle: Lifecycle
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String?)
        fun showCoachInfo(bean: FitnessCoachAndMemberInfo?)
        fun showCommitSucceed()
        fun showImage(images: ArrayList<String>)

    }
}
