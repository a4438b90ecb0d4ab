/*
 * Describes one entry of a course video directory.
 */
package com.prinero.single_coach_module.bean

/**
 * Only beforePlayTime and videoLengthSecond default to 0; every other argument must be given, null
 * allowed.
 */
data class CourseDirectoryItemBean(

    var beforePlayTime:Int=0,

    //序号
    var categoryOrder : Int?,

    //是否可试看
    var isTrySee : Int?,

    var isUnlocked: Int?,

    //课程id
    var orderCourseId : String?,

    //视频id
    var srcVideoId : String?,

    //课程标题
    var title : String?,

    //课程标题2
    var title2 : String?,

    //试看时长(秒)
    var tryPlayTime : Int?,

    //视频时长
    var videoLength : String?,

    var videoLengthSecond:Int=0,

    var videoPath: String?,
    )
