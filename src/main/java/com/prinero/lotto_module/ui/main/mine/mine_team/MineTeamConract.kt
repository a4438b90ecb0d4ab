/*
 * Defines the view callbacks the team presenter uses, and an implementer must render a loaded
 * Department.
 */
package com.prinero.lotto_module.ui.main.mine.mine_team

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.mine.mine_team.model.Department

interface MineTeamConract {
    interface View : BaseContractView{
        /**
         * 显示团队信息
         */
        fun showTeamInfo(bean :Department)
    }
}
