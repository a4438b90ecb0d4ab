/*
 * Declares the result callbacks a display-data screen implements: the full list in flat or grouped
 * form, the selected list, and the commit outcome.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

interface DisplayDataContract {
    interface View : BaseContractView {
        fun showAllDisplayData(list: ArrayList<DisplayDataBean>?)

        /**
         * The grouped form is the one DisplayDataActivity renders.
         */
        fun showAllDisplayData2(list: ArrayList<DisplayDataWrapBean>)

        fun showSelectedDisplayData(list: ArrayList<DisplayDataBean>?)

        fun showCommit(succeed: Boolean)
    }
}
