/*
 * Holds one points record, with mutable nullable Int counts and string identifiers, and gives
 * data-class equality and copying.
 */
package com.prinero.single_coach_module.bean

data class PointRecordBean1 (var addOrMinus:Int?,
                             var dateTime:String?,
                             var id:String?,
                             var integral:Int ?,
                             var integralType:String?,
                             var totalIntegral:Int?
)
