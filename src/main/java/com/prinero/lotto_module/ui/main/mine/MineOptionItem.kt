/*
 * Holds one option row of the mine page: a display name, an id matched against the constants
 * below, an optional image resource or image string, and a description that can be changed after
 * creation.
 */
package com.prinero.lotto_module.ui.main.mine

/**
 * 我的页面选项
 */
data class MineOptionItem (
    /** 名称  */
    val name : String?,
    /** id  */
    val id: String?,
    /** 图片资源  */
    val imgRes: Int? = 0,
    /** 图片  */
    val img: String? = "",
    /** 描述文字（默认为空）  */
    var desc: String? = ""
) {
    /**
     * Each id is a plain string; the presenter finds an existing entry by comparing these values
     * with item.id, so a lookup depends on the exact text written here.
     */
    companion object {
        /** 我的相册  */
        const val ITEM_ALBUM = "album"
        /** 我的合约  */
        const val ITEM_CONTRACT = "contract"
        /** 我的收益  */
        const val ITEM_INCOME = "income"
        /** 邀请学员  */
        const val ITEM_INVITE_STUDENT = "invateStudent"
        /** 邀请教练  */
        const val ITEM_INVITE_COACH = "invateCoach"
        /** 实名认证  */
        const val ITEM_CERTIFICATION = "certification"
        /** 专属客服  */
        const val ITEM_CUSTMER_SERVICE = "custmerService"
        /** 账号安全  */
        const val ITEM_ACCOUNT_SECURITY = "accountSecurity"
        /** 设置  */
        const val ITEM_SETTING = "setting"
        /** VIP  */
        const val ITEM_VIP = "vip"
        /** 推荐官  */
        const val ITEM_REFERRAL_OFFICER = "referralOfficer"
    }
}
