/*
 * Declares what the single-member detail screen's view must handle: pull-to-refresh control, the
 * member's info, lesson and missed-appointment counts, training log records and the list of entry
 * items. View extends BaseContractView, so whoever holds a View drives the screen only through
 * these callbacks.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import com.prinero.lotto_module.bean.NewSingleVipDetailBean
import com.prinero.lotto_module.bean.SingleVieDetailItemBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface SingleVipDetailContract {

    interface View : BaseContractView{
        fun updateMobile(mobile:String)
        /**
         * 是否启用刷新
         * */
        fun setRefreshEnable(isEnable: Boolean)

        /**
         * 刷新完成，关闭动画
         * */
        fun closeRefreshAnimation()

        /**
         * 显示具体页面
         * */
        fun showDetailItemList(itemList: List<SingleVieDetailItemBean>)

        /**
         * 显示会员信息
         * */
        fun showMemberDetail(bean: NewSingleVipDetailBean)

        /**
         * 显示会员课程信息
         * */
        fun showMemberCourseNum(sumHaveAClassNum: Int, sumBreakAnAppointmentNum: Int)
        /**
         * 显示训练记录
         * */
        fun showTranPlanRecordList(recordList: ArrayList<MemberTrainingLogBean>)

    }
}
