/*
 * Declares what the training course detail screen must show: a prepared lesson, which may be null,
 * and a list of lesson themes.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import com.prinero.single_coach_module.bean.LessonThemeBean
import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean

interface TrainingCourseDetailContract {
    interface View : BaseContractView {
        fun showPrepareLesson(prepareSaveBean: TrainingCourseBean?)
        fun showThemeList(dataList: ArrayList<LessonThemeBean>): Any
    }
}
