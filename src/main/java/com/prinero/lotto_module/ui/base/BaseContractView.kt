/*
 * Implementers must show messages and expose a Lifecycle; the loading hooks default to no-ops.
 */
package com.prinero.lotto_module.ui.base

import androidx.lifecycle.Lifecycle

interface BaseContractView {
    fun showMessage(msg: String)
    fun showLoadingDialog(show: Boolean){}
    fun loadFinish(isRefresh:Boolean){}
    fun getMLifecycle(): Lifecycle
}
