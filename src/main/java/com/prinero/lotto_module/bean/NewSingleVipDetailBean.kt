/*
 * Holds one member's profile detail: personal, body and contact fields, binding indicators and a
 * list of tags.
 */
package com.prinero.lotto_module.bean

import com.prinero.pos.bean.SingleVipTagBean

import java.util.ArrayList

/**
 * A plain class rather than a data class, so equality is by reference; only age is non-nullable.
 */
class NewSingleVipDetailBean(
    var age: String,
    var bodyInfoStr: String?,
    var gender: Int?,
    var hasBindCapp: Int?,
    var hasBindWx: Int?,
    var hasNotOurShopIcon: Boolean?,
    var headPath: String?,
    var height: String?,
    var id: String?,
    var wxUserId: String?,
    var name: String?,
    var phone: String?,
    var targetWeight: String?,
    var sourceFlag: Int?,
    var weight: String?,
    var tagList: ArrayList<SingleVipTagBean>?
)
