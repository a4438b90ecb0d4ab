package com.prinero.single_coach_module.bean

/**
 * focusType is nullable, so null is neither the 0 nor 1 state.
 */
data class AttentionTypeBean(
        var focusType: Int?,//	关注类型 0未关注1已关注			int32
        var userId: String?//	用户编号			string
)
