/*
 * Gives the video presenter the screen's Lifecycle through getMLifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine.video

import androidx.lifecycle.Lifecycle

interface VideoContract {
    interface View {
        fun getMLifecycle(): Lifecycle
    }
}
