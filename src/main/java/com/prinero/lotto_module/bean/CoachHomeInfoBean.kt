/*
 * Data class holding one profile record; equality, hashCode, copy and toString derive from all
 * twenty constructor properties.
 */
package com.prinero.lotto_module.bean

/**
 * Every property is nullable and declared var, so readers must null-check each one before use.
 */
data class CoachHomeInfoBean(var age: String?, var bgUrl: String?, var cityName: String?, var coachTagStrList: ArrayList<String>?,
    var dynamicCount: Int?, var fansCount: Int?, var focusCount: Int?, var gender: Int?,
    var goodRate: String?, var hasFocus: Boolean?,
    var headUrl: String?,
    var identType: Int?,
    var likeCount: Int?,
    var myself: Boolean?,
    var name: String?,
    var photoList:ArrayList<String>?,
    var provinceName: String?,
    var signContent: String?,
    var userType: Int?,
    var skilled: String?)
