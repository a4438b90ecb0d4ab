/*
 * Defines the view callbacks the sign-up list presenter uses to drive the screen. The presenter
 * reports loading, list data, status changes, payment parameters and refresh completion through
 * these calls.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean

import org.json.JSONObject

/**
 * 我的赛事报名列表契约层
 *
 */
interface FitnessMySignConstract {
    /**
     * Implemented by FitnessMySignActivity. getMLifecycle lets the presenter tie its work to the
     * view's lifecycle.
     */
    interface View {
        /**
         * 展示信息
         */
        fun showMessage(msg: String?)

        /**
         * 展示进度框
         */
        fun showLoadingDialog(show: Boolean)

        /**
         * 获取mLifecycle
         */
        fun getMLifecycle(): Lifecycle

        /**
         * 展示报名信息列表
         */
        fun showSignUpList(signList: ArrayList<FitnessSignBean>)

        /**
         * 报名状态改变（用户需要刷新报名信息列表）
         */
        fun showSignUpChanged()

        /**
         * 展示获取到的微信支付信息
         */
        fun showWechatParams(result: JSONObject?)

        /**
         * 关闭刷新头
         */
        fun finishReFreshLayout()
    }
}
