/*
 * Declares the single view callback for announcements, which receives a list that may be null.
 */
package com.prinero.single_coach_module.ui.main.performance_report.announcement

import com.prinero.single_coach_module.bean.AnnouncementBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface AnnouncementContract {
    interface View : BaseContractView {
        fun showAnnouncementList(list: List<AnnouncementBean>?)
    }
}
