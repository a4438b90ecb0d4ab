/*
 * Contract for a view that receives the paged list of date headers and members.
 */
package com.prinero.lotto_module.ui.main.viplist

import com.prinero.lotto_module.ui.base.BaseContractView

interface IntentionalContractView {
    interface View : BaseContractView {
        fun showIntentionalVip(isRefresh: Boolean, list: ArrayList<Any>)
    }
}
