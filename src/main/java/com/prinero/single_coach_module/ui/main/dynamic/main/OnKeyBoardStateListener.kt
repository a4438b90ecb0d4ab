/*
 * Callback contract through which implementers receive soft keyboard visibility plus keyboard and
 * display heights as integers.
 */
package com.prinero.single_coach_module.ui.main.dynamic.main

interface OnKeyBoardStateListener {
    fun onSoftKeyBoardState(visible: Boolean, keyboardHeight: Int, displayHeight: Int)
}
