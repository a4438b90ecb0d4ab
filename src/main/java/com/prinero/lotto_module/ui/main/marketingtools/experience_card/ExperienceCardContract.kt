/*
 * Declares the screen callbacks the experience card presenter drives: showing template data, a
 * WeChat program code, and save success.
 */
package com.prinero.lotto_module.ui.main.marketingtools.experience_card

import com.prinero.lotto_module.bean.ExperienceCardBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface ExperienceCardContract {
    interface View : BaseContractView {
        fun showTemplateDate(bean: ExperienceCardBean)
        fun showWechatProgramCode(code: String)
        fun showSaveSucceed()
    }
}
