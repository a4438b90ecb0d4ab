/*
 * Callback for a tapped task item, giving its position and task type.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

interface TaskItemListener {
    fun taskItemClick(pos:Int, taskType:Int)
}
