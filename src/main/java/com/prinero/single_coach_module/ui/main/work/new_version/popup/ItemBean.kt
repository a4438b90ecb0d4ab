/*
 * Menu entry: a display label and the code that picks its icon.
 */
package com.prinero.single_coach_module.ui.main.work.new_version.popup

data class ItemBean(val name: String?, val code: String?)
