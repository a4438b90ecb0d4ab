/*
 * Contract whose View extends BaseContractView with a sync-success callback.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import com.prinero.lotto_module.ui.base.BaseContractView

interface MatchContractView {
    interface View : BaseContractView {
        fun sychornizeDataSuccuss()
    }
}
