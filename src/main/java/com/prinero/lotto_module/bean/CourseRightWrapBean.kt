package com.prinero.lotto_module.bean

import java.util.ArrayList

//    课程权益列表
data class CourseRightWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var records: ArrayList<CourseRightsBean>?,
)
