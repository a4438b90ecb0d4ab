/*
 * Defines what the record screen must handle for its presenter: showing loaded records and a
 * notice that a date update succeeded.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model.RecordListBean

interface ProgressRecordContract {

    interface View : BaseContractView {

        fun showProgressRecords(recordList: List<RecordListBean>)

        fun updateSuccess()
    }
}
