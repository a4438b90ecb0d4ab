/*
 * Declares the callbacks the member basic-info presenter uses to push loaded rows, class-time
 * results and single-field updates back to the screen, on top of BaseContractView.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import com.prinero.single_coach_module.bean.SingleVipBaseInfoBean
import com.prinero.single_coach_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.single_coach_module.ui.base.BaseContractView

open interface VipBaseDetailContract {
    open interface View : BaseContractView {

        fun showVipBaseInfo(list: List<SingleVipBaseInfoBean>, jsonBean: SingleVipBaseInfoJsonBean)

        /**
         * 课时操作 成功
         */
        fun updateClassTime(result: Int)

        /**
         * 更新用户基础信息
         */
        fun updateVipSingleValue(updateKey: String, updateValue: String)
    }

}
