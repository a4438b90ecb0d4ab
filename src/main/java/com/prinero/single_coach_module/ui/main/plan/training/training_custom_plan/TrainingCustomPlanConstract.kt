/*
 * Declares the calls that a training custom plan screen offers for loading state, day content,
 * commit success and next-step state.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

import androidx.lifecycle.Lifecycle

import java.util.ArrayList

interface TrainingCustomPlanConstract {

    interface View {
        fun showLoadingView(bool: Boolean)
        val mLifecycle: Lifecycle
        fun showDayTrainingInfo(trainingContenInfoBean: ArrayList<Any>?)
        fun commitSucceed()
        fun showNextStepState()
    }
}
