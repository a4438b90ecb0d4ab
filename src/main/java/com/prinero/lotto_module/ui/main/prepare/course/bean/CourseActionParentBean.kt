/*
 * Turns an action group into a parent row for the expandable list, supplying its actions as
 * children and whether it starts expanded.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

import com.prinero.commonlib.widget.expandable_recyclerview.Parent
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

import java.util.ArrayList

data class CourseActionParentBean(
    var title: String?,
    var subTitle: String?,
    var actType: Int?,// 1有氧,2无氧
    var type: Int?,// 1=准备动作 2=正式动作
    var actionLibList: ArrayList<ActionItemBean>?,
    var maxCount: Int?,// 作为正式动作最多关联的动作数量
    var id: Int?, // 分组id
    var isInitExpanded: Boolean?, // 初始化是否展开
) : Parent<ActionItemBean> {

    override fun getChildList(): MutableList<ActionItemBean> {
        // Null or empty gives a new empty list, never null; that list isn't kept in actionLibList.
        if (actionLibList.isNullOrEmpty()) {
            return ArrayList()
        }
        return actionLibList!!
    }

    override fun isInitiallyExpanded(): Boolean {
        // Null counts as collapsed.
        return isInitExpanded == true
    }
}
