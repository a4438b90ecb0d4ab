/*
 * Declares the coach home screen's view role: calls for messages, loading state, request
 * completion, user info, list data and item refreshes, plus the Lifecycle it exposes.
 */
package com.prinero.lotto_module.ui.main.mine.user_home

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.CoachHomeInfoBean

interface FitnessCoachHomeConstract {

    interface View {

        fun showMessage(msg: String)

        fun completedRequest(isSuccessed: Boolean)

        fun showLoadingDialog(show: Boolean)

        fun showUserInfo(data: CoachHomeInfoBean)

        fun showDataList(listData: ArrayList<Any>)

        val mLifecycle: Lifecycle

        fun notifyDataSetChanged()

        fun showMomentItemChangde(position:Int)
    }


}
