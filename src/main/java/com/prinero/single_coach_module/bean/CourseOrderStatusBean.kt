/*
 * Holds the purchase status of a course order; only addMyCourse is non-null.
 */
package com.prinero.single_coach_module.bean

data class CourseOrderStatusBean(
    var addMyCourse: Boolean,
    var courseType: Int?,
    var isBuy: Int?,
    var orderId: String?
)
