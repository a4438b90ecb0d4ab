/*
 * Callback for a task item click, given its position and task type.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

interface TaskItemListener {
    fun taskItemClick(pos: Int, taskType: Int)
}
