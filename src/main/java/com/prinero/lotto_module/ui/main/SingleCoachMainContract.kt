/*
 * Declares the view callbacks for a single-coach main screen: the unread-message indicator, team
 * info, an invitation dialog carrying team and coach-manager IDs, and the opening result.
 */
package com.prinero.lotto_module.ui.main

import com.prinero.lotto_module.ui.base.BaseContractView

interface SingleCoachMainContract {

    interface View : BaseContractView {
        /**
         * 显示没有读的消息
         */
        fun showNoReadMsg(hasRead: Boolean)

        /**
         * 显示团队信息
         */
        fun showTeamInfo()

        /**
         * 展示拉人入团
         */
        fun showEnjoyTeamDialog(title: String, content: String, teamId: String, coachManagerId: String)

        /**
         * 开通结果
         */
        fun showEnjoyResult(succeed: Boolean, content: String)
    }
}
