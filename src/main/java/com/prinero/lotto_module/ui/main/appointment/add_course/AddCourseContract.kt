/*
 * Declares the callbacks that the add-course presenter uses to report a saved course or a loaded
 * course list to the screen.
 */
package com.prinero.lotto_module.ui.main.appointment.add_course

import com.prinero.lotto_module.bean.CourseInfoBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface AddCourseContract {
    interface View : BaseContractView {
        fun commitSucceed(courseInfoBean: CourseInfoBean?)

        fun showCourseByClub(list: ArrayList<CourseInfoBean>)

        fun showCourseHistory(list: java.util.ArrayList<CourseInfoBean>)
    }
}
