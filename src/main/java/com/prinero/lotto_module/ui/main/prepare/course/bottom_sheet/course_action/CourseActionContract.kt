/*
 * Declares the view callbacks a presenter uses to deliver the content rows and the top header
 * items of a course action list, on top of the base view.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

interface CourseActionContract {

    interface View : BaseContractView {

        fun showList(list: ArrayList<CourseActionParentBean>)

        fun showHeadList(sourceList: ArrayList<CourseActionDetailBean>?)

    }

}
