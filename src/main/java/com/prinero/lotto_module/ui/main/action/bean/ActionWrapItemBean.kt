/*
 * Carries one page of action records with paging counts, selection text and mutable sort options.
 */
package com.prinero.lotto_module.ui.main.action.bean

data class ActionWrapItemBean(
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val records: ArrayList<ActionItemBean>,
    val selectedInfoStr: String,
    val total: Int,
    val trainPartId: Int,
    var customSortList: ArrayList<ActionCustomGroupItem>?,
var curSortName: String

)
