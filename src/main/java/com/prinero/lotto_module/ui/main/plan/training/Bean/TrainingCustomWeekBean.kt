package com.prinero.lotto_module.ui.main.plan.training.Bean

/**
 * 自定义计划 周一到周日的选择复制的计划
 * 作为复制计划弹窗的RecyclerView的数据源
 */
data class TrainingCustomWeekBean(
    var name: String,
    val id: Int,
    // 该天是否有数据
    var hasData: Boolean = false,
    var selected: Boolean = false,
    // 该天的状态是否可以点击
    // 默认不可以点击
    var canClick: Boolean = false
)
