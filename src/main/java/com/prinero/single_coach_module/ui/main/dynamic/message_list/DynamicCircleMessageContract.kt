/*
 * Defines the message list view: a lifecycle for binding request observers, opening a post's
 * detail, and showing loaded messages.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_list

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.DynamicCircleMessageBean

interface DynamicCircleMessageContract {
    interface View {
        val mLifecycle: Lifecycle
        fun toDetail(clockId: String)
        fun showDataList(list: List<DynamicCircleMessageBean>)
    }
}
