/*
 * Declares the view callbacks BusinessCardPresenter drives: a program code string, the parsed card
 * template, and save confirmation, alongside inherited loading and message calls.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.business_card

import com.prinero.single_coach_module.bean.BusinessCardBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface BusinessCardContract {
    interface View: BaseContractView {
        fun showWechatProgramCode(base64Data: String?)

        fun showTemplateDate(businessCardBean: BusinessCardBean)

        fun showSaveSucceed()
    }
}
