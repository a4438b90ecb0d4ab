/*
 * Shows a bottom-anchored dialog listing templates fetched by CustomerTemplateSheetPresenter and
 * lets the user pick one to pass to an outside Listener. The presenter is created in onCreate.
 * onViewCreated then wires the adapter and buttons before asking the presenter for data, and the
 * presenter answers through the Contract View methods here. Selection lives as isSelected flags on
 * the items of presenter.list, which the adapter also holds after a refresh, so each click updates
 * the flags and rebinds the whole list.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.customer_template

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CustomerTemplateItemBean

/**
 * @description:替换模板
 */
class CustomerTemplateSheet : DialogFragment(), CustomerTemplateSheetContract.View {
    lateinit var recyclerView: RecyclerView
    lateinit var actionContainer: FrameLayout
    lateinit var adapter: CustomerTemplateSheetAdapter
    /**
     * Assigned in onCreate, before onViewCreated uses it in click handlers and for the fetch.
     */
    lateinit var presenter: CustomerTemplateSheetPresenter

    /**
     * Receives the chosen template on commit; while it is null, a commit click only runs the
     * selection check.
     */
    var listener: Listener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CustomerTemplateSheetPresenter(requireContext(),this)
    }

    /**
     * Window settings go here because the dialog's window exists by onStart; the layout fills the
     * width and is 474 dp tall, converted to pixels for the device.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            CommonUtil.dp2px(context, 474f)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.lt_bottom_sheet_customer_course_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        val btnCommit = view.findViewById<Button>(R.id.btn_commit)
        adapter = CustomerTemplateSheetAdapter(
            requireContext(),
            ArrayList<CustomerTemplateItemBean>()
        )
        recyclerView.adapter = adapter
        adapter.listener = object : CustomerTemplateSheetAdapter.Listener {
            override fun itemClick(pos: Int) {
                // Single choice: every flag is cleared before the tapped one is set, then the
                // whole list is rebound.
                presenter.list.forEach { it.isSelected = false }
                presenter.list.get(pos).isSelected = true
                adapter.resetData(presenter.list)
            }
        }
        iv_close.setOnClickListener { dismiss() }
        btnCommit.setOnClickListener {
            // Only an item whose flag is exactly true counts; with none selected a prompt is shown
            // instead, and the sheet stays open either way.
            val tempParam = presenter.list.firstOrNull { it.isSelected == true }
            if (tempParam == null) {
                showMessage("请选择要替换的模板")
            } else {
                listener?.switchTemplate(tempParam)
            }
        }
        // Called last because the success callback calls showTemplateList, which needs the
        // lateinit adapter already assigned.
        presenter.getTemplateList()
    }

    override fun showTemplateList(labelList: ArrayList<CustomerTemplateItemBean>) {
        adapter.resetData(labelList)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Requires the host activity to be an MvcBaseActivity; any other host fails the cast.
        if (show) {
            (requireActivity() as MvcBaseActivity).showLoading()
        } else {
            (requireActivity() as MvcBaseActivity).hideLoading()
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    interface Listener {
        fun switchTemplate(item: CustomerTemplateItemBean)
    }
}
