/*
 * Declares the screen callbacks that FitnessTeamPresenter drives: loading state, messages, coach
 * and member info, certification images, commit success and the gift list.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

import java.util.ArrayList

interface FitnessTeamConstract {
    interface View {
        /**
         * The presenter passes this to every network observer it creates.
         */
        val mLifecycle: Lifecycle
        fun showMessage(msg: String?)
        fun showLoadingDialog(show:Boolean)
        fun showCoachAndMemberInfo(bean:FitnessCoachAndMemberInfo?)
        fun showImage(images:ArrayList<String>)
        fun showCommitSucceed()
        fun showGiftList(giftList:ArrayList<FitnessGiftBean>)


    }
}
