/*
 * Carries one member's profile detail: identity, contact, body measurements, binding flags, source
 * flag and tags.
 */
package com.prinero.single_coach_module.bean

import com.prinero.pos.bean.SingleVipTagBean

/**
 * This is a plain class, not a data class, so equality is by reference. Only age is non-nullable,
 * and every other field may be null.
 */
class NewSingleVipDetailBean(
        var age: String,
        var bodyInfoStr: String?,
        var gender: Int?,
        var hasBindCapp: Int?,
        var hasBindWx: Int?,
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
) {
}
