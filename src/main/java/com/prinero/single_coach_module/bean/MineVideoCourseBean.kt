package com.prinero.single_coach_module.bean

/**
 * 我的视频课程（订单）
 */
data class MineVideoCourseBean(
    var orderId: String = "",
    var orderCode: String = "",
    var orderCourseId: String? = null,
    var courseVideoId: String? = null,
    var defaultVideoId: String? = null,
    var coverImg: String? = null,
    var name: String? = null,
    var title: String? = null,
    var videoCount: Int? = null,
    // 是否收费，0 免费
    var isCharge: Int? = null,
    var payAmt: String? = null,
    // 订单状态，-1 已失效
    var orderStatus: Int? = null
)
