/*
 * Declares the calls the presenter makes into the course-picking screen: deliver a course list,
 * and mark a preselected row by index.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record_related

import com.prinero.commonlib.base.MvpBaseView
import com.prinero.single_coach_module.bean.TrainingRecordCourseBean

interface TrainingRecordRelatedContract {

    interface View : MvpBaseView {
        fun showCheckedItem(indexOfFirst: Int)

        fun showCourseList(list: ArrayList<TrainingRecordCourseBean>)
    }
}
