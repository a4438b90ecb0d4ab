/*
 * Models one course action group as an expandable parent row whose children are its ActionItemBean
 * entries, shown expanded from the start.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.bean

import com.prinero.commonlib.widget.expandable_recyclerview.Parent
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

/**
 * 课程动作组
 * */
data class TrainingCourseActionBean(
    var title :String?,//标题
    var actType :Int?,
    var actionLibList :ArrayList<ActionItemBean>?,//动作数组
    var maxCount :Int?//最大计次数
) : Parent<ActionItemBean> {
    override fun getChildList(): MutableList<ActionItemBean> {
        val arrayList: ArrayList<ActionItemBean>
        // A null or empty list yields a new empty list, so callers never get null; otherwise the
        // same actionLibList instance is returned, so edits to it change this group.
        if (actionLibList.isNullOrEmpty()){
            arrayList = ArrayList()
        }else {
            arrayList = actionLibList!!
        }
        return arrayList
    }

    override fun isInitiallyExpanded(): Boolean {
        return true
    }

}
