package com.prinero.lotto_module.bean

//    课程购买后返回数据
data class CourseOrderStatusBean(
    var addMyCourse: Boolean,
    var courseType: Int?,
    var isBuy: Int?,
    var orderId: String?,
)
