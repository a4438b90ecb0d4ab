/*
 * Lets a page that implements it be asked to reload.
 */
package com.prinero.single_coach_module.ui.main.mine.order

interface OrderFragment {
    fun reFresh()
}
