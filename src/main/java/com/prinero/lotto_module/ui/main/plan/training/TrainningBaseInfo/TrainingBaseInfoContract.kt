/*
 * Defines the View side of the training base-info screen. The presenter pushes option lists, a
 * loading flag, the commit result and saved free text into it, and reads its Lifecycle to bind
 * network observers.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningBaseInfo

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseOptionBean

interface TrainingBaseInfoContract {
    interface  View{
        fun showPhaseList(phaseList: java.util.ArrayList<TrainingBaseOptionBean>)

        fun showTypeList(typeList: ArrayList<TrainingBaseOptionBean>)

        fun getMLifeCycle(): Lifecycle

        fun showDifficultList(diffucltList: ArrayList<TrainingBaseOptionBean>)

        fun showWeeklyList(cycleList: ArrayList<TrainingBaseOptionBean>)

        fun showLoadingView(b: Boolean)

        fun showCommitSucceed(result: String?)

        fun showSavedInfo(rightPeople: String?)

    }
}
