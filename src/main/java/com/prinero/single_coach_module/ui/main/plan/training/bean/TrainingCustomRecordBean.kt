/*
 * Wraps a non-null records list with pageNum, pageSize, pages and total integers.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

import java.util.ArrayList

/**
 * records cannot be reassigned, but its ArrayList contents can still change.
 */
data class TrainingCustomRecordBean(
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val records: ArrayList<TrainingCustomRecordItemBean>,
    val total: Int
)
