/*
 * Holds one business card as a data class, so equality, hashCode and copy are built from all
 * fourteen properties.
 */
package com.prinero.lotto_module.bean

/**
 * Every property is nullable and mutable, so readers must handle missing values, including
 * workYear.
 */
data class BusinessCardBean(
    var bgImg: String?,
    var cardId: String?,
    var cardType: String?,
    var clubName: String?,
    var coachDesc: String?,
    var coachHeadImg: String?,
    var coachId: String?,
    var coachMobile: String?,
    var coachName: String?,
    var coachShopName: String?,
    var skilled: String?,
    var title1: String?,
    var title2: String?,
    var workYear: Int?
)
