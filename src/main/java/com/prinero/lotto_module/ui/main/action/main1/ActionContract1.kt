/*
 * Declares the two view-side callback interfaces for the action screens. View receives the menu
 * list, filters, new groups, detail navigation and loading state. ActionDetailView receives item
 * lists, mixed custom group/item lists and the results of add, delete and move operations. Both
 * expose a Lifecycle so callers can tie their work to the view's lifetime.
 */
package com.prinero.lotto_module.ui.main.action.main1

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionWrapFilterBean
import com.prinero.lotto_module.ui.main.action.bean.MenuBean1

interface ActionContract1 {

    interface View {
        val mLifecycle: Lifecycle

        fun updateTotalView()
        fun showMenuList(it: ArrayList<MenuBean1>)
        fun showAddGroupSucceed(bean: ActionCustomGroupItem)
        fun showActionFilter(it: ArrayList<ActionWrapFilterBean>)
        fun showActionDetail(menuBean: MenuBean1,isCulstom : Boolean? = false)
        fun showLoadingView(it: Boolean)
    }

    interface ActionDetailView {
        val mLifecycle: Lifecycle

        fun showMoveItemSucceed(startItem: ActionItemBean, endItem: Any?)
        fun showActionList(list: ArrayList<ActionItemBean>)
        fun showDeleteItemSucceed()
        /**
         * Takes mixed entries, the same ArrayList<Any> of group and item objects that
         * ActionDetailCustomAdapter1.resetData accepts.
         */
        fun showCustomActionList(list: ArrayList<Any>)
        fun showAddItemSucceed(it: ActionItemBean)
        fun showLoadingView(it: Boolean)
        fun showDeleteGroupSucceed(bean: ActionCustomGroupItem)
        fun finishReFreshLayout(it:Boolean, isRefresh: Boolean)


    }
}
