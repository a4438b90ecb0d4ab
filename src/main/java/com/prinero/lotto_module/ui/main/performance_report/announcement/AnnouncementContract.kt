/*
 * Defines the announcement view contract: a BaseContractView that can display a list of
 * AnnouncementBean.
 */
package com.prinero.lotto_module.ui.main.performance_report.announcement

import com.prinero.lotto_module.bean.AnnouncementBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface AnnouncementContract {
    interface View : BaseContractView {
        fun showAnnouncementList(list:List<AnnouncementBean>)
    }
}
