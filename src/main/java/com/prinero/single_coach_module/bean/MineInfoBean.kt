/*
 * Holds one user's profile counts, scores, statuses and names, with every field nullable and
 * mutable.
 */
package com.prinero.single_coach_module.bean

/**
 * Being a data class, it gets value equality, hashing, copy and componentN across all fourteen
 * constructor properties.
 */
data class MineInfoBean(
        var dynamicCount: Int?,
        var fansCount: Int?,
        var focusCount: Int?,
        var headPath: String?,
        var likeCount: Int?,
        var myIntegral: Int?,
        var name: String?,
        var perfectScore: Int?,
        var promotionOnlineStatus: Int?,
        var promotionShowStatus: Int?,
        var qualificationAuthIntegral: Int?,
        var registerIntegral: Int?,
        var status: Int?,
        var nickName: String?)
