/*
 * Wraps one page of records with its page number, page size, page count and overall total.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

data class TrainingCustomRecordBean(
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val records: ArrayList<TrainingCustomRecordItemBean>,
    val total: Int
)
