/*
 * Callbacks the presenter uses to push the course list, and the index of an already picked course,
 * into the screen.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record_related

import com.prinero.commonlib.base.MvpBaseView
import com.prinero.lotto_module.bean.TrainingRecordCourseBean

/**
 * 关联私课
 */
interface TrainingRecordRelatedContract {
    /**
     * Extends MvpBaseView with list display and restoring an earlier pick.
     */
    interface View : MvpBaseView {
        /**
         * 展示私课安排
         */
        fun showCourseList(list: ArrayList<TrainingRecordCourseBean>)

        /**
         * 展示已经选中的为位置
         */
        fun showCheckedItem(indexOfFirst: Int)
    }
}
