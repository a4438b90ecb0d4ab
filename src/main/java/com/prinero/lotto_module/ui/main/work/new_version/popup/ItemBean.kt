/*
 * Pairs a display name with the code used to pick an icon and report taps.
 */
package com.prinero.lotto_module.ui.main.work.new_version.popup

data class ItemBean(val name:String?,val code:String?)
