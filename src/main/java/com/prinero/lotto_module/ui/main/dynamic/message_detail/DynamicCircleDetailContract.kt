/*
 * Defines what a post detail screen gives its presenter: a lifecycle for requests and a callback
 * that renders one post.
 */
package com.prinero.lotto_module.ui.main.dynamic.message_detail

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.DynamicCircleBean

interface DynamicCircleDetailContract {
    interface View {
        val mLifecycle: Lifecycle
        fun showDetail(dynamicCircleBean: DynamicCircleBean)
    }
}
