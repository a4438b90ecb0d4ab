/*
 * Lets a host ask an order page to reload its data.
 */
package com.prinero.lotto_module.ui.main.mine.order

interface OrderFragment {
    fun reFresh()
}
