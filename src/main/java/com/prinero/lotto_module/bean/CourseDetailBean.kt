package com.prinero.lotto_module.bean

import java.util.ArrayList

/**
 * 课程详情
 *
 */
data class CourseDetailBean(
        var addMyCourse: Boolean?,
        var commentNum: String?,
        var courseDetail: String?,
        var courseVideoId: String?,
        var courseVideoList: ArrayList<CourseDirectoryItemBean>?,
        var coverImg: String?,
        var hasClassInfo: Boolean?,//是否加入课程
        var isBuy: Int?,
        var isCharge: Int?,
        var marketPrice: String?,
        var merchantId: String?,
        var merchantLogo: String?,
        var merchantName: String?,
        var name: String?,
        var orderId: String?,
        var schoolName: String?,
        var sellingPrice: String?,
        var title: String?,
        var defaultPlayVideoId: String?//当前查看课程id
)
