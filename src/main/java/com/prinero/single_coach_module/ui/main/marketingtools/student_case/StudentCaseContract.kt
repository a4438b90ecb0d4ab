/*
 * Callbacks through which StudentCasePresenter gives its screen the coach QR string, case detail,
 * uploaded image paths and save confirmation, on top of BaseContractView.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import com.prinero.single_coach_module.bean.StudentCaseDetailBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface StudentCaseContract{
    interface View : BaseContractView {
        fun showCoachWeChatQR(json: String?)
        fun showInfo(bean: StudentCaseDetailBean?)
        fun showUploadIamgeSucceed(pathList: java.util.ArrayList<String>?)
        fun showSaveSuccess()
    } 
}
