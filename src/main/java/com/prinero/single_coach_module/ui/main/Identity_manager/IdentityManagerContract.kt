/*
 * Declares the view callbacks for the identity screen: one receives the identity list and the
 * other completes a team switch.
 */
package com.prinero.single_coach_module.ui.main.Identity_manager

import com.prinero.single_coach_module.bean.IdentityManagerBean
import com.prinero.single_coach_module.ui.base.BaseContractView

class IdentityManagerContract {

    interface View : BaseContractView {
        fun showIdentityList(list : ArrayList<IdentityManagerBean>)
        fun switchTeam()
    }

}
