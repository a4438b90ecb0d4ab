/*
 * Shows one task list, beginner or daily, in an expandable RecyclerView and forwards row clicks to
 * the hosting context. getInstance packs the type and the parcelable group list into the
 * arguments, and onCreate reads them back. onViewCreated then attaches the adapter, loads the list
 * and toggles the empty view. A click travels from the adapter's Listener to the host's
 * TaskItemListener together with this fragment's task type.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointTaskGroupBean

class TaskFragment : Fragment() {

    companion object{
        const val TASK_BEGINNER = 0
        const val TASK_DAILY = 1
        const val TASK_TYPE = "taskType"
        const val TASK_LIST = "task_list"
        fun getInstance(type:Int, list:ArrayList<PointTaskGroupBean>): TaskFragment {
            val f = TaskFragment()
            val bundle = Bundle()
            bundle.putInt(TASK_TYPE, type)
            bundle.putParcelableArrayList(TASK_LIST, list)
            f.arguments = bundle
            return f
        }
    }

    var taskType = -1

    var listener: TaskItemListener? = null

    var list = ArrayList<PointTaskGroupBean>()

    lateinit var adapter: TaskFragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 stands for a missing type and is passed unchanged to the host on clicks.
        taskType = arguments?.getInt(TASK_TYPE, -1) ?: -1
        list = arguments?.getParcelableArrayList<PointTaskGroupBean>(TASK_LIST) ?: ArrayList<PointTaskGroupBean>()
        // The adapter starts empty; the arguments list is loaded only later, in onViewCreated
        // through resetData.
        adapter = TaskFragmentAdapter(requireContext(), ArrayList<PointTaskGroupBean>())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_point_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.liseter = object : TaskFragmentAdapter.Listener{
            override fun operateItem(pos: Int) {
                listener?.taskItemClick(pos, taskType)
            }

        }
        adapter.resetData(list)
        val emptyView = requireView().findViewById<EmptyView>(R.id.empty_view)
        // The empty view shows only when the argument list holds no groups.
        emptyView.visibility = if(list.isNotEmpty()) View.GONE else View.VISIBLE

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement TaskItemListener, the cast fails and listener stays null,
        // so item clicks go nowhere.
        try {
            listener = context as TaskItemListener
        }catch (e:Exception){
        }
    }

}
