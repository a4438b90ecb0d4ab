/*
 * Holds the details of one course order as a Kotlin data class, so equality, hashing and copy()
 * cover every constructor property.
 */
package com.prinero.single_coach_module.bean

/**
 * Every amount is a nullable String, and displayIntegral is the only property that must be
 * non-null.
 */
data class CourseOrderDetailBean(
    var classId: String?,
    var couponAmt: String?,
    var couponCodeAmt: String?,
    var courseName: String?,
    var coursePicPath: String?,
    var coursePrice: String?,
    var courseTitle: String?,
    var courseVideoId: String?,
    var exchangeAmt: String?,
    var exchangeIntegral: String?,
    var mobile: String?,
    var onlineType: Int?,
    var orderCode: String?,
    var payAmt: String?,
    var payOrEnter: Int?,
    var payType: Int?,
    var payableAmt: String?,
    var schoolId: String?,
    var totalFavAmt: String?,
    var displayIntegral: Boolean,
    var defaultVideoId: String?
)
