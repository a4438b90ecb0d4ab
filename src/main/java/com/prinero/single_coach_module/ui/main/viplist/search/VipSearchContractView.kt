/*
 * Declares the callbacks VipSearchPresenter uses to hand search results and delete outcomes to the
 * screen.
 */
package com.prinero.single_coach_module.ui.main.viplist.search

import com.prinero.single_coach_module.ui.base.BaseContractView

interface VipSearchContractView {
    interface View : BaseContractView {
        fun showSearchResult(isRefresh: Boolean, list: ArrayList<Any>)
        fun deleteMemberResult(id: String)
    }
}
