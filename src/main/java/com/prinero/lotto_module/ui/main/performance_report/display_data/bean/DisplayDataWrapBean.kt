/*
 * Groups DisplayDataBean entries under a dataType; either field may be null.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data.bean

data class DisplayDataWrapBean(
    var dataType:Int?,
    var myDateDetailVos:ArrayList<DisplayDataBean>?
)
