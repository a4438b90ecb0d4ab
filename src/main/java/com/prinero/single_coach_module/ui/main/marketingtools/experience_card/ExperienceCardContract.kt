/*
 * Declares the view callbacks ExperienceCardPresenter drives: a program code string, the parsed
 * experience card template, and save confirmation, beside inherited calls.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.experience_card

import com.prinero.single_coach_module.bean.ExperienceCardBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface ExperienceCardContract {
    interface View: BaseContractView {
        fun showWechatProgramCode(base64Data: String?)

        fun showTemplateDate(ExperienceCardBean: ExperienceCardBean)

        fun showSaveSucceed()
    }
}
