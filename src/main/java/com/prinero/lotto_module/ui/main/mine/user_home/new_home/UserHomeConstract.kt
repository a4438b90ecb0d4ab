/*
 * Declares what a user home screen must offer its presenter: access to its Lifecycle, plus calls
 * for showing user info, a background image URL, moment lists, messages, loading state, request
 * completion, the follow result and a change to a single moment.
 */
package com.prinero.lotto_module.ui.main.mine.user_home.new_home

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.CoachHomeInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

interface UserHomeConstract {

    interface View {

        /**
         * 获取自己的生命周期
         */
        val mLifecycle: Lifecycle?
        /**
         * 用户信息
         */
        fun showUserInfo(response: CoachHomeInfoBean?)

        fun showBGImg(url: String?)

        fun showDataList(listData: ArrayList<FitnessMomentBean>)

        fun showMessage(msg: String?)

        fun showLoadingDialog(show: Boolean)

        fun completedRequest(noMoreData: Boolean)

        fun showAttentionSucceed(focus: Boolean)

        fun showMomentItemChangde(position:Int)

    }
}
