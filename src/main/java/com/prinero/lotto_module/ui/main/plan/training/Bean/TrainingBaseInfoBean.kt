/*
 * One base-info row; showType defaults to 0 and selected to false.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

data class TrainingBaseInfoBean(
    var name: String,
    var hintText: String?,
    var value: String?,
    var showType: Int = 0,
    var selected: Boolean = false
)
