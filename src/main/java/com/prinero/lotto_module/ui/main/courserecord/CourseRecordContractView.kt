/*
 * Declares the callbacks that BenefitsCourseRecordPresenter makes into its screen, in addition to
 * BaseContractView.
 */
package com.prinero.lotto_module.ui.main.courserecord

import com.prinero.lotto_module.bean.BenefitsCourseRecordBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface CourseRecordContractView {
    interface View : BaseContractView {
        fun showCourseRecord(list: ArrayList<BenefitsCourseRecordBean>)

        /**
         * The default does nothing, so an implementation that doesn't override it leaves the
         * indicator running.
         */
        fun finishRefresh(isRefresh: Boolean) {
        }
    }
}
