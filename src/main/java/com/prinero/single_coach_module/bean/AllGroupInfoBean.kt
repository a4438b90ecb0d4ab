/*
 * Plain holder: unset strings and names stay null, and memberCount stays 0.
 */
package com.prinero.single_coach_module.bean

/**
 * 学员标签（会员分组）：名称、成员数和部分成员的名字
 */
class AllGroupInfoBean {
    var groupId: String? = null
    var groupName: String? = null
    var memberCount: Int = 0
    var names: List<String>? = null
}
