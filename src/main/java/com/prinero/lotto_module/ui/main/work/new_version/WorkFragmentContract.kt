/*
 * Declares what the work-screen presenter can push to its view: team list, weekly target, monthly
 * report and day list. It also has a signal that a refresh has ended.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import com.prinero.lotto_module.bean.HomeMonthReportBean
import com.prinero.lotto_module.bean.HomeWeekTargetBean
import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.bean.WorkCalendarBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface WorkFragmentContract {
    interface View : BaseContractView {
        fun showTeamInfo(list: ArrayList<IdentityManagerBean>)
        fun showWeeklyTarget(bean: HomeWeekTargetBean)
        fun showMonthPerformance(bean: HomeMonthReportBean)
        fun showCalendarList(workCalendarDayList: ArrayList<WorkCalendarBean>)
        /**
         * WorkFragmentPresent calls this on both success and failure of the course-schemes
         * request.
         */
        fun showFinishRefresh()
    }

}
