/*
 * Shows a dialog that lists the weekdays passed in under DAY_LIST and lets the user toggle each
 * one. On confirm it hands the toggled days back to the listener. onCreate builds the list from
 * the argument integers. onViewCreated gives that same list to DialogCopyAdapter, whose row clicks
 * flip the selected flag and redraw. OK passes the selected entries to listener and then
 * dismisses, while cancel dismisses without calling listener.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.SpacesItemDecoration
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomWeekBean

/**
 * 自定义计划 确认复制计划的弹窗
 */
class DialogCopyAction : DialogFragment() {

    /**
     * Set by the caller through listener; commit receives only the entries whose selected flag is
     * true.
     */
    interface DialogCopyActionListener {
        fun commit(list: List<TrainingCustomWeekBean>)
    }

    lateinit var recyclerView: RecyclerView
    lateinit var btnOk: TextView
    lateinit var btnCancel: TextView

    var listener: DialogCopyActionListener? = null

    /**
     * This same list object is handed to the adapter, so flags changed here are what the rows
     * show.
     */
    var list: ArrayList<TrainingCustomWeekBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取传入的天 dayList
        // 放在list里面 作为RecyclerView的数据源
        val arrayList = arguments?.getIntegerArrayList(DAY_LIST)
        // Values 1 to 6 become "周" plus CommonUtil.numberToCH of the number, and 7 becomes "周日".
        // Any other value is dropped, so [1, 7, 9] yields two unselected entries with ids 1 and 7.
        if (!arrayList.isNullOrEmpty()) {
            for (i in arrayList) {
                if (i in 1..6) {
                    list.add(TrainingCustomWeekBean("周" + CommonUtil.numberToCH(i), i))
                } else if (i == 7) {
                    list.add(TrainingCustomWeekBean("周日", i))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.lt_dialog_copy_action, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        btnOk = view.findViewById(R.id.tv_ok)
        btnCancel = view.findViewById(R.id.tv_cancel)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemDecoration(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context!!.resources.displayMetrics).toInt())
        )

        // 设置Adapter 点击事件
        val adapter = DialogCopyAdapter(context!!, list)
        recyclerView.adapter = adapter
        adapter.listener = object : DialogCopyAdapter.DialogCopyAdapterListener{
            override fun itemClick(v: View, pos: Int) {
                // Flips the entry at the reported position, then rebinds every row so the check
                // icons match the flags.
                list[pos].selected = !list[pos].selected
                adapter.notifyDataSetChanged()
            }
        }

        // 确定提交listener
        btnOk.setOnClickListener {
            // With nothing selected, commit still runs with an empty list before dismissing.
            val filter = list.filter { it.selected }
            listener?.commit(filter)
            dismiss()
        }

        // 点击取消listener
        btnCancel.setOnClickListener {
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        // 设置宽度和高度
        val layoutParams = dialog!!.window!!.attributes
        // For example, 280dp becomes 840px at a density of 3.
        layoutParams.width = dp2px(280f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = layoutParams
    }

    /**
     * dp转成px
     */
    fun dp2px(vaule: Float): Int {
        // applyDimension multiplies by the display density and toInt truncates, so 10.5f at
        // density 2.75 gives 28.875 and returns 28.
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vaule, context!!.resources.displayMetrics).toInt()
    }

    companion object {
        val DAY_LIST = "dayList"
    }
}
