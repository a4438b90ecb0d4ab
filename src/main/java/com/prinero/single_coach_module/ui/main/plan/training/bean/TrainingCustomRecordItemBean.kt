/*
 * Holds one custom training record: creation time, head path, member id, member name and plan
 * name.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

data class TrainingCustomRecordItemBean(
        val createTime: String,
        val headPath: String,
        val memberId: String,
        val memberName: String,
        val planName: String)
