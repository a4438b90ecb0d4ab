/*
 * Declares the view side that MineTeamPresenter calls, adding a team-details callback to the base
 * view methods.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_team

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.mine.mine_team.model.Department

interface MineTeamConract{

    interface View : BaseContractView {

        fun showTeamInfo(bean: Department)
    }
}
