/*
 * One page of action records with paging counts, plus selection text, a sort name and optional
 * custom sort groups.
 */
package com.prinero.single_coach_module.ui.main.action.bean

data class ActionWrapItemBean(
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val records : ArrayList<ActionItemBean>,
    val selectedInfoStr: String,
    val total: Int,
    val trainPartId: Int,
    var customSortList :ArrayList<ActionCustomGroupItem>?,
    var curSortName :String
    )
