/*
 * View contract through which the presenter reaches its screen's lifecycle and success callback.
 */
package com.prinero.lotto_module.ui.main.mine.order

import androidx.lifecycle.Lifecycle

interface EvaluationConstract {
    interface View {
        val mLifecycle: Lifecycle
        fun commitSucceed()
    }
}
