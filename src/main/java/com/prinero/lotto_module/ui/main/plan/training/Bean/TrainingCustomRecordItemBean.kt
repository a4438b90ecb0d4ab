package com.prinero.lotto_module.ui.main.plan.training.Bean

/**
 * 自定义计划 记录的数据
 */
data class TrainingCustomRecordItemBean(
    val createTime: String,
    val headPath: String,
    val memberId: String,
    val memberName: String,
    val planName: String
)
