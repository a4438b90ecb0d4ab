/*
 * Callbacks the search screen exposes so its presenter can deliver results and deletion outcomes.
 */
package com.prinero.lotto_module.ui.main.viplist.search

import com.prinero.lotto_module.ui.base.BaseContractView

interface VipSearchContractView {
    interface View : BaseContractView {
        fun showSearchResult(isRefresh: Boolean, list: ArrayList<Any>)
        fun deleteMemberResult(id: String)
    }
}
