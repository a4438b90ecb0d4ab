/*
 * Declares the screen callbacks that SingleVipDetailPresenter drives from its network responses.
 * These cover member detail, course counts, the item menu, paged training-plan records with
 * load-more control, and the results of phone edits and image deletions.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import com.prinero.single_coach_module.bean.NewSingleVipDetailBean
import com.prinero.single_coach_module.bean.SingleVieDetailItemBean
import com.prinero.single_coach_module.bean.VipTrainPlaningRecordBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface SingleVipDetailContract {
    interface View : BaseContractView {
        fun showMemberDetail(bean: NewSingleVipDetailBean?)

        fun showDetailItemList(itemList: List<SingleVieDetailItemBean>)

        fun showTranPlanRecordList(recordList: List<VipTrainPlaningRecordBean>)

        fun closeRefreshAnimation()

        fun setRefreshEnable(isEnable: Boolean)

        fun showMemberCourseNum(sumHaveAClassNum: Int, sumSurplusNum: Int, sumBreakAnAppointmentNum: Int)


        /**
         * Called after an image-removal save succeeds, with the position the caller passed to
         * deleteTranRecordImg.
         */
        fun deleteTranPlan(itemPosition: Int)

        fun updateMobile(mobile: String)



    }
}
