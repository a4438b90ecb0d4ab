/*
 * Pairs a dataType code with a list of channels. Either one may be null.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.bean

data class PerformanceChannelWrapBean(
    var dataType: Int?,
    var memberChannelVos: ArrayList<PerformanceChannelBean>?
)
