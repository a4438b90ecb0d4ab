package com.prinero.lotto_module.bean

/**
 * 视频课程分类
 */
data class CourseCatogeryBean(
    var categoryId: String = "",
    var name: String = "",
    // 分类图标
    var imgPath: String? = null
)
