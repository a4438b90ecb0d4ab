/*
 * Declares the view callbacks for the course content screen: show a possibly null lesson bean, a
 * commit flag, and a list of image strings.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean

interface TrainingCourseContentContract {
    interface View : BaseContractView {
        fun showPrepareLesson(prepareSaveBean: TrainingCourseBean?)
        fun showCommit(b: Boolean)
        fun showTrainingImage(logImgs: ArrayList<String>?)
    }
}
