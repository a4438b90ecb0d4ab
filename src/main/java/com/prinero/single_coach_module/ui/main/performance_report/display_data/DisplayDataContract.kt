/*
 * Declares the callbacks the presenter uses to push item lists, commit results and base view
 * events to the screen.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

import java.util.ArrayList

interface DisplayDataContract {
    interface View : BaseContractView {
        fun showAllDisplayData(list: ArrayList<DisplayDataBean>?)
        fun showSelectedDisplayData(list: ArrayList<DisplayDataBean>?)
        fun showCommit(succeed: Boolean)
        /**
         * This variant takes grouped wrap beans and, unlike the other list methods, does not
         * accept null.
         */
        fun showAllDisplayData2(list: ArrayList<DisplayDataWrapBean>)
    }
}
