/*
 * Shows a dialog that lists weekdays so the user can pick several and pass the picked ones back.
 * Day numbers arrive as an integer list under DAY_LIST. onCreate turns them into labelled week
 * beans, and onViewCreated shares that same list with DialogCopyAdapter. A row tap flips a bean's
 * selected flag in place. OK passes the selected beans to the listener and closes the dialog,
 * while Cancel only closes it. If no listener was set, OK just closes and the choice is dropped.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomWeekBean

class DialogCopyAction : DialogFragment() {


    companion object {
        /**
         * Argument key under which callers put the day numbers as an integer ArrayList.
         */
        val DAY_LIST = "dayList"
    }

    lateinit var recyclerView: RecyclerView
    lateinit var btnOk: TextView
    lateinit var btnCancel: TextView
    var listener: DialogCopyActionListener? = null

    var list = arrayListOf<TrainingCustomWeekBean>()

    interface DialogCopyActionListener {
        fun commit(list: List<TrainingCustomWeekBean>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument bundle or key gives null, which leaves list empty, so the dialog
        // shows no rows.
        val tempList: ArrayList<Int>? = arguments?.getIntegerArrayList(DAY_LIST)

        if (!tempList.isNullOrEmpty()) {
            // Day numbers 1..6 become "周" plus the Chinese numeral, 7 becomes "周日"
            tempList.forEach {

                if (it != null) {
                    // Any number outside 1..7 is skipped, so for example [2, 7, 9] yields two rows
                    // with ids 2 and 7.
                    if (it in 1..6) {
                        list.add(TrainingCustomWeekBean("周${CommonUtil.numberToCH(it)}", it))
                    } else if (it == 7) {
                        list.add(TrainingCustomWeekBean("周日", it))

                    }

                }
            }


        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        return inflater.inflate(R.layout.dialog_copy_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        btnOk = view.findViewById(R.id.tv_ok)
        btnCancel = view.findViewById(R.id.tv_cancel)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemDecoration(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context!!.resources.displayMetrics).toInt()))

        val adapter = DialogCopyAdapter(context!!, list)
        recyclerView.adapter = adapter

        adapter.listener = object : DialogCopyAdapter.DialogCopyAdapterListener {
            override fun itemClick(v: View, pos: Int) {
                // The bean is changed in the shared list itself, so the adapter shows the new flag
                // once the rows are rebound.
                list[pos].selected = !list[pos].selected
                adapter.notifyDataSetChanged()
            }
        }
        btnOk.setOnClickListener {

            // Keeps list order, and with nothing picked an empty list is still committed.
            val tempList = list.filter { it.selected }
            listener?.commit(tempList)
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()

        }


    }

    override fun onStart() {
        super.onStart()
        val attributes = dialog!!.window!!.attributes
        // At a density of 3, 280 dp gives 840 px.
        attributes.width = dp2px(280f)
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = attributes as WindowManager.LayoutParams
    }


    /**
     * Converts dp to pixels and truncates, so 10 dp at a density of 2.75 becomes 27, not 28.
     */
    fun dp2px(vaule: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vaule, context!!.resources.displayMetrics).toInt()

    }


}
