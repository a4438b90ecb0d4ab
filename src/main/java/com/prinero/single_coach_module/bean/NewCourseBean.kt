package com.prinero.single_coach_module.bean

/**
 * 视频课程（最新、热门）
 */
data class NewCourseBean(
    var courseId: String? = null,
    var defaultVideoId: String? = null,
    var coverImg: String? = null,
    var name: String? = null,
    var title: String? = null,
    var videoNum: Int? = null,
    var watchNum: Int? = null,
    // 是否收费，0 免费
    var isCharge: Int? = null,
    var sellingPrice: String? = null
)
