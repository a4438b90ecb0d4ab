/*
 * Declares the view side of the training screen's contract. These are the callbacks the presenter
 * can invoke to report save results, show course data, refresh or reposition the action list and
 * hide the keyboard.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.prepare.course.bean.PrepareCourseDetailBean

interface TrainingContract {
    interface View : BaseContractView {
        fun showSaveSuccess()

        fun showSaveTemplateSuccess(b: Boolean, tempId: Int?)

        fun showCourseData(prepareSaveBean: PrepareCourseDetailBean)

        fun hideKeyBoard()

        fun refreshAcitonListPos(cPos_: Int, pPos_: Int, isDown: Boolean?)

        fun showAddActionItemSuccess()

        fun showCustomerTemplate()

        fun showDeleteLogSuccess()

        fun refreshActionList()
    }
}
