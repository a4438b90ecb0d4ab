/*
 * Declares the callbacks through which a settings screen receives loaded performance targets,
 * course targets and performance channel lists, as well as the result of a commit.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetPerformanceBean

interface PerformanceSettingContract {
    /**
     * Every parameter is nullable, so each implementer must handle a missing payload.
     */
    interface View : BaseContractView {
        fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?)

        fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?)

        fun showCommitSucceed(result: Int? = 0)

        fun showPerformanceChannelList(performanceChannelList: ArrayList<PerformanceChannelBean>?)

    }
}
