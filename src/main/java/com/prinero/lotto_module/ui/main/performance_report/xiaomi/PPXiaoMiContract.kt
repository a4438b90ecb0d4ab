/*
 * Declares the callbacks the presenter uses: showTab delivers both lists with their counts, and
 * expendList returns one updated task row with its position.
 */
package com.prinero.lotto_module.ui.main.performance_report.xiaomi

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean

interface PPXiaoMiContract {
 interface View : BaseContractView  {
  fun showTab(taskList: ArrayList<Any>,msgList: ArrayList<Any>,taskNum: Int,msgNum: Int)
  fun expendList(bean : PPXiaoMiTaskListBean,position: Int)
 }
}
