/*
 * Holds a profile's counts, tags, photo list, location and text fields; all twenty properties are
 * nullable and mutable, so every read needs a null check, and the generated equals compares all of
 * them.
 */
package com.prinero.single_coach_module.bean

data class CoachHomeInfoBean(
    var age: String?,
    var bgUrl: String?,
    var cityName: String?,
    var coachTagStrList: ArrayList<String>?,
    var dynamicCount: Int?,
    var fansCount: Int?,
    var focusCount: Int?,
    var gender: Int?,
    var goodRate: String?,
    var hasFocus: Boolean?,
    var headUrl: String?,
    var identType: Int?,
    var likeCount: Int?,
    var myself: Boolean?,
    var name: String?,
    var photoList: ArrayList<String>?,
    var provinceName: String?,
    var signContent: String?,
    var userType: Int?,
    var skilled: String?
)
