/*
 * Defines what the message list screen gives its presenter: a lifecycle, a list renderer and
 * navigation to one post by clockId.
 */
package com.prinero.lotto_module.ui.main.dynamic.message_list

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.DynamicCircleMessageBean

interface DynamicCircleMessageContract {
    interface View {
        fun showDataList(list: List<DynamicCircleMessageBean>)
        fun toDetail(clockId: String)
        val mLifecycle: Lifecycle
    }
}
