/*
 * Callbacks the evaluation presenter needs from its screen.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import androidx.lifecycle.Lifecycle

interface EvaluationConstract {
    interface View {
        fun getMLifecycle(): Lifecycle

        fun commitSucceed()
    }
}
