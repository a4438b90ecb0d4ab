/*
 * Contract through which the presenter drives the related-area screen: loading state, toast
 * messages and the area list it has loaded.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

interface MomentMomentRelatedConstract {
    interface View {
        /**
         * Passed by the presenter into its network response observer.
         */
        val mLifecycle: Lifecycle
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String?)
        fun showRelatedArea(areaList:ArrayList<FitnessCompetitionAreaBean>)
    }
}
