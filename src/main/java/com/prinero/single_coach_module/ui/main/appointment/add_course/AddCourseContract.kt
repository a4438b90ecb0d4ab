/*
 * Declares the view callbacks the add-course presenter drives: showing course history, showing
 * club courses, and reporting a saved course, which may be null.
 */
package com.prinero.single_coach_module.ui.main.appointment.add_course

import com.prinero.single_coach_module.bean.CourseInfoBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface AddCourseContract{


    interface View:BaseContractView{
        fun showCourseHistory(list:ArrayList<CourseInfoBean>)

        fun commitSucceed(courseInfoBean: CourseInfoBean?)
        fun showCourseByClub(list: ArrayList<CourseInfoBean>)
    }
}
