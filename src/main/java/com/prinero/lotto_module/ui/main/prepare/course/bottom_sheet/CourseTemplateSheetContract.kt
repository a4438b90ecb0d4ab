/*
 * Operations the presenter drives on the sheet: show one label's detail and redraw the label list,
 * plus the base view methods.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionLabelBean

interface CourseTemplateSheetContract {

    interface View : BaseContractView {

        fun showActionDetail(bean: CourseActionLabelBean)

        fun showLabelList(labelList: ArrayList<CourseActionLabelBean>)

    }

}
