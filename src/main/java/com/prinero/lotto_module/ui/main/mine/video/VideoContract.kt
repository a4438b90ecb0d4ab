/*
 * Exposes a view's Lifecycle to code that holds only the contract.
 */
package com.prinero.lotto_module.ui.main.mine.video

import androidx.lifecycle.Lifecycle

interface VideoContract {
    interface View {
        val mLifecycle: Lifecycle
    }
}
