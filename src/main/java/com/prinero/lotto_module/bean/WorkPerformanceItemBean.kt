/*
 * Holds one performance entry; every field, value included, is a nullable String.
 */
package com.prinero.lotto_module.bean

data class WorkPerformanceItemBean (

    var dataKey: String?,
    var tips: String?,
    var title: String?,
    var value: String?,
    var sortKey: String?

)
