/*
 * Shows one tab's list of items in a RecyclerView, with an empty view for when there is nothing to
 * show. The host activity pushes whole lists in through updateData and single replaced rows
 * through updateDataByPosition, so initView must have run first because it creates the lateinit
 * adapter. Row clicks either open a forward target or ask the activity's presenter to expand a
 * task row; the presenter's answer comes back to updateDataByPosition. Both click handlers cast
 * the host to PPXiaoMiActivity, so this fragment must be hosted by that activity.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.ForwardBean
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderBean
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean
import com.prinero.single_coach_module.util.ArouterUtils

class MyTaskFragment : MvcBaseFragment() {
    protected val arouterUtils: ArouterUtils by lazy {
        ArouterUtils()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_task
    }

    lateinit var taskListAdapter: PPXiaoMiTaskListAdapter

    override fun initView() {
        // The adapter starts with an empty list and is only filled later through updateData.
        taskListAdapter = PPXiaoMiTaskListAdapter(arrayListOf())
        view!!.findViewById<RecyclerView>(R.id.rv_task).layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, replacing a row through notifyItemChanged rebinds it in place
        // without a change animation.
        view!!.findViewById<RecyclerView>(R.id.rv_task).itemAnimator = null

        taskListAdapter.listener = object : PPXiaoMiMsgItemAdapter.ItemClickListener {
            override fun itemClick(taskBean: ForwardBean) {
                // A reminder has its red point cleared first, whatever its forwardType, so this
                // step runs even when no forward follows.
                if (taskBean is PPXiaoMiReminderBean){
                    (activity as PPXiaoMiActivity).oprationRedPoint(taskBean.msgId)

                }

                // Type 1 routes through ArouterUtils with the code and target data, and type 2
                // opens the code as an H5 page. Any other type does nothing more, and null fields
                // are passed on as empty strings.
                when (taskBean.forwardType) {
                    1 -> {
                        arouterUtils.arouterToModelByTag(mContext!!,
                                taskBean.forwardUrlCode ?: ""
                                , taskBean.targetData
                                        ?: "", lifecycle)
                    }
                    2 -> {
                        AcceptH5Activity.startToAccepH5Activity(mContext!!, taskBean.forwardUrlCode ?: "")
                    }
                }
            }
        }
        taskListAdapter.itemClickListener = object :PPXiaoMiTaskListAdapter.ItemClickListener{
            // The expand request goes to the activity's presenter rather than the adapter, and the
            // updated bean returns later through updateDataByPosition.
            override fun expendList(position: Int, listBean: PPXiaoMiTaskListBean) {
                (activity as PPXiaoMiActivity).presenter.expendData(position, listBean)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_task).adapter = taskListAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_task).isNestedScrollingEnabled = false
    }

    fun updateData(list: ArrayList<Any>) {
        // The empty view shows only for a list of size 0; any other size hides it, and the list is
        // handed to the adapter either way.
        view!!.findViewById<EmptyView>(R.id.emptyView).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        taskListAdapter.updateData(list)
    }

    /**
     * The position must already be a valid index in the adapter's dataList. Only that one row is
     * replaced and redrawn.
     */
    fun updateDataByPosition(position: Int, taskListBean: PPXiaoMiTaskListBean) {
        taskListAdapter.dataList[position] = taskListBean
        taskListAdapter.notifyItemChanged(position)
    }
}
