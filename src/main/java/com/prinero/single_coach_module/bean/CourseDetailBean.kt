/*
 * Holds one course's details as mutable nullable properties: merchant, prices, Int purchase and
 * charge flags, and the directory entries in courseVideoList.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

/**
 * No property has a default, so every argument must be passed, even when null.
 */
data class CourseDetailBean(

    var addMyCourse: Boolean?,

    var commentNum : String?,

    var courseDetail : String?,

    var courseVideoId : String?,

    var courseVideoList: ArrayList<CourseDirectoryItemBean>?,

    var coverImg : String?,

    var hasClassInfo: Boolean?,

    var isBuy : Int?,

    var isCharge : Int?,

    var marketPrice : String?,

    var merchantId : String?,

    var merchantLogo : String?,

    var merchantName : String?,

    var name : String?,

   var orderId:String?,

    var schoolName : String?,

    var sellingPrice : String?,

    var title : String?,

    var defaultPlayVideoId: String?,

)
