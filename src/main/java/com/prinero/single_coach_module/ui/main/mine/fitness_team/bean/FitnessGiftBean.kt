/*
 * Holds one gift record as a mutable data class; every field is nullable, and equals, hashCode,
 * toString and copy use all fourteen properties.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team.bean

data class FitnessGiftBean(
        var coachGiftId: String?,
        var content: String?,
        var cpName: String?,
        var cpPhone: String?,
        var createTime: String?,
        var enterId: String?,
        var giftId: String?,
        var giftType: Int?,
        var giveBuyNum: Int?,
        var goodsDesc: String?,
        var imgPatch: String?,
        var isSend: Int?,
        var name: String?,
        var promotionId: String?)
