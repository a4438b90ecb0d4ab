/*
 * Callbacks the presenter uses to deliver the course counts and records and to signal that loading
 * has ended. finishRefresh does nothing by default, so implementers may leave it out.
 */
package com.prinero.client_custom.newui.module_memberbenefits

import com.prinero.single_coach_module.bean.BenefitsCourseRecordBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface CourseRecordContractView {
    interface View : BaseContractView {
        fun showCourseRecord(courseKind: Int, finishedCourseNum: Int, surplusCourseNum: Int,`list`:ArrayList<BenefitsCourseRecordBean>)
        fun finishRefresh(isRefresh:Boolean){}
    }
}
