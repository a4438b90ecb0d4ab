package com.prinero.lotto_module.ui.main.dynamic.main

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.DynamicUnReadMessageBean

interface DynamicCircleContract {
    interface View {
        val mLifecycle: Lifecycle

        /**
         * Receives the presenter's whole list: posts, possibly headed by the unread-message entry.
         */
        fun showData(list: ArrayList<Any>)

        /**
         * The member hides his dynamics from the coach.
         */
        fun showShield()

        /**
         * Redraws the entry at this index of the presenter's list.
         */
        fun updataData(postion: Int)

        /**
         * Called after a refresh, so the screen can ask for the unread messages again.
         */
        fun getTopMessage()

        fun showMessage(bean: DynamicUnReadMessageBean?)

        /**
         * isRefresh picks the refresh or the load-more indicator.
         */
        fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean?)
    }
}
