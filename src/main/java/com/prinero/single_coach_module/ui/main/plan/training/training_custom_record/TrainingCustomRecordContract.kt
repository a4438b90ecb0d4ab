/*
 * Declares what the presenter needs from its screen: showing the list, toggling loading, stopping
 * the refresh or load-more indicator, and a lifecycle for its requests.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_record

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomRecordItemBean

interface TrainingCustomRecordContract {
    interface View {
        fun showRecordList(recordList: ArrayList<TrainingCustomRecordItemBean>)
        fun showLoadingView(b: Boolean)
        fun finishReFreshLayout(succeed: Boolean, refresh: Boolean)
        val mLifeCycle: Lifecycle?
    }
}
