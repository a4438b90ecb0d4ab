package com.prinero.single_coach_module.ui.main.viplist.detail.main

/**
 * One row of EditRecordDialog. id tells the caller which action was picked; a null iconId hides
 * the row's icon.
 */
data class ItemBean(val id: Int, val iconId: Int?, val name: String?)
