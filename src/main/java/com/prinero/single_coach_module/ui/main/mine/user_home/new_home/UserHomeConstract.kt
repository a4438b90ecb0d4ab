/*
 * Declares what the user home screen's view must offer a presenter: showing profile info, the
 * moment list, follow results, messages, loading state, one changed moment row and the background
 * image.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home.new_home

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.CoachHomeInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

interface UserHomeConstract {
    interface View {
        fun showUserInfo(bean: CoachHomeInfoBean?)
        fun showDataList(listData: ArrayList<FitnessMomentBean>)
        fun completedRequest(b: Boolean)
        fun showAttentionSucceed(hasFocus: Boolean)
        fun showMessage(msg: String?)
        /**
         * Exposes the view's Lifecycle so callers can tie their work to it.
         */
        val mLifecycle: Lifecycle
        fun showLoadingDialog(show: Boolean)
        fun showMomentItemChangde(position: Int)
        fun showBGImg(result: String?)
    }
}
