/*
 * Declares the calls a presenter makes on the personal-center screen: user info with its counts,
 * the VIP flag, certification status, option rows grouped into nested lists, and performance data.
 * showPerformanceFail is the separate call paired with showPerformance.
 */
package com.prinero.single_coach_module.ui.main.mine

import com.prinero.single_coach_module.bean.WorkPerformanceItemBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface MineContractView{
    /**
     * The counts are non-null, so callers must supply defaults for missing values.
     */
    interface View : BaseContractView{
        /**
         * 显示个人信息
         */
        fun showUserInfo(
            focusCount : String,
            fansCount : String,
            likeCount : String,
            nickName: String?,
            headPath : String?
        )

        /**
         * 是否显示vip图标
         */
        fun showVipInfo(isVip: Boolean)


        /**
         * 获取到认证状态
         */
        fun showCertification(status : Int)

        /**
         * 跳转认证按钮
         */
        fun toCertification(status : Int)

        /**
         * 填充数据
         */
        fun showItem(items: ArrayList<ArrayList<MineOptionItem>>)


        /**
         * 填充个人中心绩效数据
         */
        fun showPerformance(title: String, value: String, list: ArrayList<WorkPerformanceItemBean>)

        /**
         * Takes no arguments, unlike showPerformance, so no partial data reaches the view through
         * it.
         */
        fun showPerformanceFail()
    }
}
