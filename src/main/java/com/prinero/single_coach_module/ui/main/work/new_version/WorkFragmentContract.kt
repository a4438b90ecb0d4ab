/*
 * Declares what the work screen must show when its presenter's requests finish: certification
 * state, calendar days, refresh end, month and week performance, team list and VIP state.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

import com.prinero.single_coach_module.bean.HomeMonthPerformanceBean
import com.prinero.single_coach_module.bean.HomeWeekTargetBean
import com.prinero.single_coach_module.bean.IdentityManagerBean
import com.prinero.single_coach_module.bean.WorkCalendarBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface WorkFragmentContract {
    interface View: BaseContractView {
        /**
         * WorkFragmentPresent passes 0 when the detail page has no status.
         */
        fun showCertification(status: Int)
        fun showCalendarList(workCalendarDayList: ArrayList<WorkCalendarBean>)
        fun showFinishRefresh()
        fun showMonthPerformance(bean: HomeMonthPerformanceBean)
        fun showWeeklyTarget(bean: HomeWeekTargetBean)
        fun showTeamInfo(list: ArrayList<IdentityManagerBean>)
        fun showVipInfo(hasVIP: Boolean)
    }
}
