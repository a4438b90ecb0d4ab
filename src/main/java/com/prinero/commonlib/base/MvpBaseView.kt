/*
 * Contract a view gives its presenter: a lifecycle, a loading toggle and message display.
 */
package com.prinero.commonlib.base

import androidx.lifecycle.Lifecycle

interface MvpBaseView {
    val mLifecycle: Lifecycle

    /**
     * 显示对话框
     */
    fun showLoadingView(show:Boolean)

    /**
     * 显示信息
     *
     * @param msg
     */
    fun showMessage(msg: String)

}
