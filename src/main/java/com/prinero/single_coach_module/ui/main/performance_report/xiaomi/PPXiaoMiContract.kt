/*
 * Defines the screen's view side: showTab receives both lists with their counts, and expendList
 * receives a single replaced task row and its position.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean

interface PPXiaoMiContract {

    interface View : BaseContractView {
        fun showTab(taskList: ArrayList<Any>, msgList: ArrayList<Any>, taskNum: Int, msgNum: Int)
        fun expendList(bean: PPXiaoMiTaskListBean, position: Int)
    }
}
