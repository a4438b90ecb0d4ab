/*
 * Declares the view contract that gets a data synchronization success callback.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import com.prinero.single_coach_module.ui.base.BaseContractView

interface MatchContractView{
    interface View: BaseContractView {
        fun sychornizeDataSuccuss()
    }
}
