package com.prinero.lotto_module.bean

/**
 * @description: 课表 课程详情（视频）
 */
data class CourseVideoInfo(
    var beforePlayTime: Int=0,//(黑卡试听)可试学时长
    var courseId: String?,//课程id
    var courseType: Int?,// 1：付费课程 2：免费课程 3：青训课程
    var isBuy: Int?,//是否购买 1.是 0.否
    var isUnlocked: Int?,//是否解锁 1.是  0.否
    var marketPrice: String?,// 市场价
    var name: String?,
    var sellingPrice: String?,//销售价格
    var srcVideoId: String?,//阿里云 videoID
    var title: String?,// 课程名称
    var tryPlayTime: Int?,//(普通vip学员)可试学时长
    var videoLength: String?,//视频时长
    var videoLengthSecond: Int=0,//视频时长（秒）
    var videoPath: String?,//阿里云视频链接
    var videoTitle: String?,// 课程名称
    var videoTitle2: String?// desc
)
