/*
 * Shows one tab of point tasks as an expandable list. getInstance packs the tab type and group
 * list into the arguments, and onCreate reads them back. onViewCreated then hands the list to the
 * adapter and shows the empty view when there are no groups. A tap on an item's operate button
 * goes from the adapter to this fragment and on to the host, tagged with the tab type.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointTaskGroupBean

/**积分任务-任务栏页*/
class TaskFragment : Fragment() {
    /**
     * Holds TASK_BEGINNER or TASK_DAILY when the fragment is built through getInstance, and -1 if
     * the argument is missing.
     */
    var taskType = -1
    var listener: TaskItemListener? = null
    lateinit var adapter: TaskFragmentAdapter
    var list = ArrayList<PointTaskGroupBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskType = arguments?.getInt(TASK_TYPE, -1) ?: -1
        list = arguments?.getParcelableArrayList<PointTaskGroupBean>(TASK_LIST) ?: arrayListOf()
        // The adapter starts empty and gets the real list only in onViewCreated, through
        // resetData.
        adapter = TaskFragmentAdapter(requireContext(), arrayListOf<PointTaskGroupBean>())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lt_fragment_point_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.liseter = object : TaskFragmentAdapter.Listener {
            override fun operateItem(pos: Int) {
                listener?.taskItemClick(pos, taskType)
            }
        }
        adapter.resetData(list)
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = if (list.isNotEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        const val TASK_BEGINNER = 0//新手任务
        const val TASK_DAILY = 1//日常任务
        const val TASK_TYPE = "taskType"
        const val TASK_LIST = "task_list"
        fun getInstance(type: Int, list: ArrayList<PointTaskGroupBean>): TaskFragment {
            val taskFragment = TaskFragment()
            val bundle = Bundle()
            bundle.putInt(TASK_TYPE, type)
            bundle.putParcelableArrayList(TASK_LIST, list)
            taskFragment.arguments = bundle
            return taskFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement TaskItemListener, the cast throws and the exception
            // is swallowed. The listener then stays null and taps are dropped.
            listener = context as TaskItemListener
        } catch (e: Exception) {
        }
    }

}
