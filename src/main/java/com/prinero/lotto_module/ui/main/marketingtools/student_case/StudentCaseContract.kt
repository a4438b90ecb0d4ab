/*
 * Declares the callbacks a student case screen implements so the presenter can show loaded case
 * detail, save success, a QR image and uploaded image addresses.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import com.prinero.lotto_module.bean.StudentCaseDetailBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface StudentCaseContract {
    interface View : BaseContractView {
        // 显示案例详情信息
        fun showInfo(info:StudentCaseDetailBean?)
        // 显示保存成功
        fun showSaveSuccess()
        // 显示教练微信二维码
        fun showCoachWeChatQR(qrImg:String?)
        fun showUploadIamgeSucceed(dataList:ArrayList<String>?)
    }
}
