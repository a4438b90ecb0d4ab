package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list

import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * Calls the moment lists expose to FitnessMomentPresenter.
 */
interface FitnessMomentConstract {

    interface View : BaseContractView {
        /**
         * Receives the presenter's own list, which it keeps changing afterwards.
         */
        fun showMomentList(momentList: ArrayList<FitnessMomentBean>)

        /**
         * The moment at this index of the presenter's list was liked, followed or changed.
         */
        fun showMomentItemChangde(position: Int)

        fun showAttention()

        fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean)

        fun showAdvertising(result: JSONArray?)

        fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean)
    }
}
