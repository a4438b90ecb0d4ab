package com.prinero.single_coach_module.bean

/**
 * 视频课程分类
 */
data class CourseCatogeryBean(
    var categoryId: String = "",
    var name: String = "",
    // 分类图标
    var imgPath: String? = null
)
