/*
 * Wraps a titled group of ActionItemBean entries as an expandable-list parent that starts
 * expanded.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

import com.prinero.commonlib.widget.expandable_recyclerview.Parent
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

data class TrainingCourseActionBean(
        var title: String?,
        var actType: Int?,
        var actionLibList: ArrayList<ActionItemBean>?,
        var maxCount: Int?
) : Parent<ActionItemBean> {
    override fun getChildList(): MutableList<ActionItemBean> {
        // Null or empty yields a new empty list, never null; otherwise the stored list itself is
        // returned.
        if (actionLibList == null || actionLibList?.isEmpty()!!) {
            return arrayListOf()
        }
        return actionLibList!!
    }

    override fun isInitiallyExpanded(): Boolean = true
}
