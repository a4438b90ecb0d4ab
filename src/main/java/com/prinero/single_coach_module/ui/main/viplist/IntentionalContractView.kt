/*
 * Declares the view callback through which the presenter hands over the whole flattened list
 * together with the refresh flag.
 */
package com.prinero.single_coach_module.ui.main.viplist

import com.prinero.single_coach_module.ui.base.BaseContractView

interface IntentionalContractView {
    interface View : BaseContractView {

        fun showIntentionalVip(isRefresh: Boolean, list: ArrayList<Any>)

    }

}
