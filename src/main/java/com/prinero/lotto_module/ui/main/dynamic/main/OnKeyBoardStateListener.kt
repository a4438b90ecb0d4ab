/*
 * Declares a callback reporting soft-keyboard visibility together with keyboard and visible-area
 * heights.
 */
package com.prinero.lotto_module.ui.main.dynamic.main

/**
 * 功能：监听键盘弹起
 */
interface OnKeyBoardStateListener {
    fun onSoftKeyBoardState(
        visible: Boolean,                   //是否可见
        keyboardHeight: Int,                //键盘高度
        displayHeight: Int                  //可见区域高度
    )
}
