/*
 * One points record with nullable fields, compared by value as a data class.
 */
package com.prinero.lotto_module.bean

data class PointRecordBean1(
    var addOrMinus: Int?,
    var dateTime: String?,
    var id: String?,
    var integral: Int?,
    var integralType: String?,
    var totalIntegral: Int?
)
