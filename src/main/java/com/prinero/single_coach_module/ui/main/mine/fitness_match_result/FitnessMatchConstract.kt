/*
 * Declares the callbacks FitnessMatchPresenter uses to report loading state, messages, coach and
 * member info, gift lists and image lists. getMLifecycle supplies the Lifecycle that each network
 * observer is tied to.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_match_result

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

interface FitnessMatchConstract {
    interface View {
        fun showMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
        fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?)
        fun showCommitSucceed()
        fun showGiftList(giftList: ArrayList<FitnessGiftBean>)
        fun showImage(images: ArrayList<String>)
        fun getMLifecycle(): Lifecycle
    }
}
