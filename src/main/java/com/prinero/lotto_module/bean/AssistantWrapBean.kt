/*
 * Groups a tab's assistant task items with its title and task count.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

data class AssistantWrapBean(
        var taskItemList: ArrayList<AssistantBean>?,
        var tabTitle: String?,
        var totalTasks: Int?
)
