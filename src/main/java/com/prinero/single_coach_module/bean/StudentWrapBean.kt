package com.prinero.single_coach_module.bean

import java.util.ArrayList

// 学员列表分页数据
data class StudentWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<StudentBean>?,
    var total: Int?
)
