/*
 * Declares the view side of the custom training plan screen: loading and next-step state, the
 * per-day content list, commit success, and access to its Lifecycle.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import androidx.lifecycle.Lifecycle

interface TrainingCustomPlanConstract {

    interface View {

        /**
         * 显示下一步按钮可点击状态
         */
        fun showNextStepState()


        fun showLoadingView(isSShow:Boolean)

        /**
         * 展示每周内容信息
         */
        fun showDayTrainingInfo(trainingContenInfoBean: ArrayList<Any>?)

        val mLifecycle: Lifecycle


        //提交成功
        fun commitSucceed()


    }
}
