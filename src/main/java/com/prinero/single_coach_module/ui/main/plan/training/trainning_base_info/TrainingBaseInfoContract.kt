/*
 * Declares the callbacks a training base-info screen implements so the presenter can push option
 * lists, saved values, commit results and loading state to it.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingBaseOptionBean

interface TrainingBaseInfoContract {

    interface View {
        /**
         * Passed to every network observer the presenter creates.
         */
        val mLifeCycle: Lifecycle
        fun showDifficultList(diffucltList: ArrayList<TrainingBaseOptionBean>)
        fun showPhaseList(phaseList: ArrayList<TrainingBaseOptionBean>)
        fun showTypeList(typeList: ArrayList<TrainingBaseOptionBean>)
        fun showSavedInfo(rightPeople: String?)
        fun showCommitSucceed(result: String?)

        fun showWeeklyList(cycleList: java.util.ArrayList<TrainingBaseOptionBean>)
        fun showLoadingView(showLoading: Boolean)
    }
}
