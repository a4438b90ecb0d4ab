/*
 * Groups one tab's task messages with its title and total count.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

data class AssistantWrapBean(
        var taskItemList: ArrayList<AssistantBean>?,
        var tabTitle: String?,
        var totalTasks: Int?
)
