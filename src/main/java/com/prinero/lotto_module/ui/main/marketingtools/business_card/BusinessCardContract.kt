/*
 * Declares the screen callbacks the business card presenter drives: showing template data, a
 * WeChat program code, and save success.
 */
package com.prinero.lotto_module.ui.main.marketingtools.business_card

import com.prinero.lotto_module.bean.BusinessCardBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface BusinessCardContract {
    interface View : BaseContractView {
        fun showTemplateDate(bean: BusinessCardBean)
        fun showWechatProgramCode(code: String?)
        fun showSaveSucceed()
    }
}
