/*
 * Defines the detail view: a lifecycle for binding request observers and a callback that shows a
 * loaded post.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_detail

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.DynamicCircleBean

interface DynamicCircleDetailContract {
    interface View {
        val mLifecycle: Lifecycle
        fun showDetail(bean: DynamicCircleBean)
    }
}
