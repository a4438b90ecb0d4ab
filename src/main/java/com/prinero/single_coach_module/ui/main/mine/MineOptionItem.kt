/*
 * One entry on the mine screen: a display name, an id to match against the constants below, an
 * optional icon resource and image string, and a desc that stays mutable so the presenter can
 * change it after creation.
 */
package com.prinero.single_coach_module.ui.main.mine

data class MineOptionItem(
    val name: String?,
    val id: String?,
    val imgRes: Int? = 0,
    val img: String? = "",
    var desc: String? = ""
) {
    /**
     * The presenter compares these values with == against id when it finds or removes entries.
     */
    companion object {
        const val ITEM_CERTIFICATION = "certification"
        const val ITEM_INVITE_STUDENT = "invateStudent"
        const val ITEM_INVITE_COACH = "invateCoach"
        const val ITEM_REFERRAL_OFFICER="referralOfficer"

        const val ITEM_VIP = "vip"
        const val ITEM_INCOME = "income"
        const val ITEM_CONTRACT = "contract"

        const val ITEM_CUSTMER_SERVICE = "custmerService"
        const val ITEM_ACCOUNT_SECURITY = "accountSecurity"
        const val ITEM_SETTING = "setting"
    }
}
