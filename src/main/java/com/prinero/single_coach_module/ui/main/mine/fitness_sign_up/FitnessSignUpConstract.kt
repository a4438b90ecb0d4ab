/*
 * Declares the screen calls that the sign-up presenter makes, and gives the lifecycle its network
 * observers are bound to.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_sign_up

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo

interface FitnessSignUpConstract {
    interface View {
        fun showCoachInfo(bean: FitnessCoachAndMemberInfo?)
        fun showImage(images: ArrayList<String>)
        val mLifecycle: Lifecycle
        fun showMessage(msg: String)
        fun showLoadingDialog(show: Boolean)
        fun showCommitSucceed()
    }
}
