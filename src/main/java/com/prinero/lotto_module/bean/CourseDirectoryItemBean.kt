package com.prinero.lotto_module.bean

/**
 * 课程章节
 *
 */
data class CourseDirectoryItemBean(
    var beforePlayTime: Int = 0,//当前视频已经播放时间
    var categoryOrder: Int?,
    var isTrySee: Int?,
    var isUnlocked: Int?,
    var orderCourseId: String?,
    var srcVideoId: String?,
    var title: String?,
    var title2: String?,
    var tryPlayTime: Int?,//试播时长
    var videoLength: String?,
    var videoLengthSecond: Int = 0,//视频播放时长
    var videoPath: String?//视频播放地址
)
