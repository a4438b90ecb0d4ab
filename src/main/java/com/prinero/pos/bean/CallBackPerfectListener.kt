/*
 * Single-method callback interface that passes one boolean flag from input handling to a listener.
 */
package com.prinero.pos.bean

interface CallBackPerfectListener {
    /**
     * 输入框输入监听，回调是否置灰
     */
    fun inputCallBack(flag: Boolean)
}
