/*
 * Declares the callbacks through which MatchSecondPresenter delivers the loaded match list and a
 * successful withdrawal.
 */
package com.prinero.client_custom.newui.second_season

import com.prinero.single_coach_module.bean.MatchSecondBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface MatchSecondContractView {
    interface View : BaseContractView {
        fun getMatchData(list: ArrayList<MatchSecondBean>)
        fun outMatchSuccess()
    }
}
