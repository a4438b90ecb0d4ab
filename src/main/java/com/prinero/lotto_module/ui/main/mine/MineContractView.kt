/*
 * Declares what the mine screen's view must offer, so other code can push menu groups, user
 * counts, vip state, certification status and performance figures to it.
 */
package com.prinero.lotto_module.ui.main.mine

import com.prinero.lotto_module.bean.WorkPerformanceItemBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface MineContractView {

    /**
     * Extends BaseContractView, so implementations must also meet that base contract.
     */
    interface View : BaseContractView {
        /**
         * The menu groups, each a list of items.
         */
        fun showItem(items: java.util.ArrayList<java.util.ArrayList<MineOptionItem>>)

        // "用户信息"
        fun showUserInfo(
            focusCount: String,
            fansCount: String,
            likeCount: String,
            nickName: String?,
            headPath: String?,
             serviceTimes: String?,
             coachGrade: String?
        )

        fun showVipInfo(isVip: Boolean)

        // "认证信息"
        fun showCertification(status: Int)

        /**
         * Takes a headline title and value together with the list of detail items.
         */
        fun showPerformance(title: String, value: String, list: ArrayList<WorkPerformanceItemBean>)

        fun showPerformanceFail()

        /**
         * Takes the same kind of status Int as showCertification, but as a separate call.
         */
        fun toCertification(status :Int)
    }

}
