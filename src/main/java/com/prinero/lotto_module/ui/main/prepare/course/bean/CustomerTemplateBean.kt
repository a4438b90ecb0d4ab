/*
 * Pairs a nullable template list with a nullable maxCount, which nothing here enforces.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

data class CustomerTemplateBean(
    val maxCount: Int?,
    val tempList: ArrayList<CustomerTemplateItemBean>?,
)
