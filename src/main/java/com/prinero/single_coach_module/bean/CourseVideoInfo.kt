package com.prinero.single_coach_module.bean

/**
 * title : String
 * isBuy : Int
 * videoTitle : String
 * videoTitle2 : String
 * videoPath : String
 * courseId : String
 * isUnlocked : Int
 * srcVideoId : String
 * marketPrice : String
 * sellingPrice : String
 * name : String
 * courseType : Int
 * videoLength : String
 * tryPlayTime : Int
 */
data class CourseVideoInfo(
    var beforePlayTime: Int = 0,
    var courseId: String?,
    var courseType: Int?,
    var isBuy: Int?,
    var isUnlocked: Int?,
    var marketPrice: String?,
    var name: String?,
    var sellingPrice: String?,
    var srcVideoId: String?,
    var title: String?,
    var tryPlayTime: Int?,
    var videoLength: String?,
    var videoLengthSecond: Int = 0,
    var videoPath: String?,
    var videoTitle: String?,
    var videoTitle2: String?
)
