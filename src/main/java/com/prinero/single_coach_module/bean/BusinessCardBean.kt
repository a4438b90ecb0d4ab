/*
 * Holds a coach's business card data, from club and title to photos, mobile and working years.
 */
package com.prinero.single_coach_module.bean

/**
 * Every field is nullable, including workYear, so readers must handle null.
 */
data class BusinessCardBean(
    var bgImg: String?,
    var cardId: String?,
    var cardType: String?, //卡系
    var clubName: String?, //所属俱乐部
    var coachDesc: String?, //教练头衔
    var coachHeadImg: String?, //教练头像
    var coachId: String?,
    var coachMobile: String?,
    var coachName: String?,
    var coachShopName: String?,//所属专柜
    var skilled: String?,
    var title1: String?,
    var title2: String?,
    var workYear: Int?,
)
