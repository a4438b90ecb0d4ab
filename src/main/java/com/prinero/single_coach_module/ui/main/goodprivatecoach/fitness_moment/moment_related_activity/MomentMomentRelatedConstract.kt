/*
 * Declares the view contract that the related-area presenter calls back into to show the area
 * list, toasts and the loading dialog, and to get its lifecycle.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

interface MomentMomentRelatedConstract {
    interface View{
        fun showRelatedArea(areaList:ArrayList<FitnessCompetitionAreaBean>)
        fun showMessage(msg:String)
        fun showLoadingDialog(show:Boolean)
        fun getMLifecycle():Lifecycle
    }
}
