/*
 * Contract that the match list screen implements: it receives the loaded sign-ups and is told when
 * a withdrawal succeeds.
 */
package com.prinero.lotto_module.ui.main.mine.match_sencond

import com.prinero.lotto_module.bean.MatchSecondBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface MatchSecondContractView {
    interface View : BaseContractView {
        fun getMatchData(list: ArrayList<MatchSecondBean>)//获取赛事数据
        fun outMatchSuccess()//退赛成功
    }

}
