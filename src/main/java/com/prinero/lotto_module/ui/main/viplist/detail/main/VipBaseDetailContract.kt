/*
 * Declares the callbacks the presenter uses to hand member info, class-time results and
 * single-field updates back to the detail screen.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import com.prinero.lotto_module.bean.SingleVipBaseInfoBean
import com.prinero.lotto_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface VipBaseDetailContract {
    interface View: BaseContractView {
        fun showVipBaseInfo(list : List<SingleVipBaseInfoBean>, jsonBean: SingleVipBaseInfoJsonBean)

        fun updateClassTime(result: Int)

        /**
         * Receives the key that was saved with its new value, so the screen can update the
         * matching row.
         */
        fun updateVipSingleValue(updateKey: String, updateValue: String)

    }
}
