/*
 * One entry with an id, a name, two order values, showType and isLast; every field is nullable.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data.bean

data class DisplayDataBean(
    var baseOrder:Int?,
    var headOrder:Int?,
    var id:String?,
    var name:String?,
    var showType:Int?,
    var isLast:Boolean?,
)
