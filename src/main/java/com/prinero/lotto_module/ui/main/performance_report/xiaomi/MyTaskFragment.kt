/*
 * Shows one list in a RecyclerView and turns item taps into navigation or into calls on the
 * hosting PPXiaoMiActivity. initView builds the adapter on an empty list and wires two listeners.
 * After that, the activity pushes whole lists through updateData or single rows through
 * updateDataByPosition. Both callbacks cast activity to PPXiaoMiActivity, so the fragment only
 * works when hosted there.
 */
package com.prinero.lotto_module.ui.main.performance_report.xiaomi

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.ForwardBean
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderBean
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean
import com.prinero.lotto_module.util.ArouterUtils
import kotlinx.android.synthetic.main.lt_fragment_my_task.*

class MyTaskFragment : MvcBaseFragment() {
    lateinit var  taskListAdapter: PPXiaoMiTaskListAdapter

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_my_task
    }

    protected val arouterUtils: ArouterUtils by lazy { ArouterUtils() }

    override fun initView() {
        val taskList = arrayListOf<Any>()
        //重要提醒列表
        taskListAdapter = PPXiaoMiTaskListAdapter(taskList)
        rv_task.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, notifyItemChanged in updateDataByPosition redraws a row without a
        // change animation.
        rv_task.itemAnimator = null
        //重要提醒列表传递
        taskListAdapter.listener = object : PPXiaoMiMsgItemAdapter.ItemClickListener {
            override fun itemClick(taskBean: ForwardBean) {
                // Reminder items first ask the activity to clear their red point by msgId, then
                // take the same forwarding as other items: type 1 opens a module by tag, type 2
                // opens an H5 page, and any other value does nothing.
                if(taskBean is PPXiaoMiReminderBean){
                    (activity as PPXiaoMiActivity).oprationRedPoint(taskBean.msgId)
                }
                //模块跳转
                when(taskBean.forwardType){
                    //模块
                    1 ->
                        arouterUtils.arouterToModelByTag(mContext!!,taskBean.forwardUrlCode?:"",taskBean.targetData?:"",lifecycle)

                    //H5
                    2 ->
                        AcceptH5Activity.startToAccepH5Activity(mContext!!,taskBean.forwardUrlCode?:"")
                }
            }
        }
        //任务列表传递
        taskListAdapter.itemClickListener = object : PPXiaoMiTaskListAdapter.ItemClickListener {
            // The presenter handles expansion, and its result comes back through
            // PPXiaoMiActivity.expendList into updateDataByPosition.
            override fun expendList(position: Int,listBean: PPXiaoMiTaskListBean) {
                (activity as PPXiaoMiActivity).presenter.expendData(position,listBean)
            }
        }
        rv_task.adapter = taskListAdapter
        rv_task.isNestedScrollingEnabled = false
    }

    fun updateData(list: ArrayList<Any>) {
        // The empty view is toggled by list size, and the adapter is updated in both cases, so an
        // empty list also clears old rows.
        emptyView.visibility = if(list.isNullOrEmpty()) View.VISIBLE else View.GONE
        taskListAdapter.updateData(list)
    }

    fun updateDataByPosition(position: Int, taskListBean: PPXiaoMiTaskListBean) {
        // Replaces the row in place without rebuilding the list; position must lie within dataList
        // or set throws.
        taskListAdapter.dataList.set(position,taskListBean)
        taskListAdapter.notifyItemChanged(position)
    }

}
