/*
 * Defines the callbacks the progress-record presenter calls on its screen: show a list of records,
 * and report that a date update succeeded.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model.RecordListBean

interface ProgressRecordContract {
    interface View : BaseContractView {
        fun showProgressRecords(list: List<RecordListBean>)

        fun updateSuccess()
    }
}
