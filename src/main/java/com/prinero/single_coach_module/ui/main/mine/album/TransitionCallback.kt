package com.prinero.single_coach_module.ui.main.mine.album

import android.transition.Transition

/**
 * Transition listener with empty callbacks; subclasses override only what they need.
 */
open class TransitionCallback : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
