/*
 * Shows a bottom sheet that loads appointment-unfinished reasons from the server and lets the user
 * pick one. onCreate sets the style, builds the adapter and reads the preselected reason id from
 * the arguments. onViewCreated wires the back button and the RecyclerView, installs the row-click
 * handler, and only then starts the request. getReason rebuilds the shared list and marks the
 * entry whose id matches. A tap moves the selection to the tapped entry, reports it to listener
 * and dismisses the sheet.
 */
package com.prinero.single_coach_module.ui.main.appointment.order.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointOrderReasonBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONArray

class BottomSheetOrderReason : BottomSheetDialogFragment() {
    /**
     * Backing data for both the request callback and the click handler; the click handler indexes
     * it by adapter position, so its order has to match what was last passed to resetData.
     */
    private var list: ArrayList<AppointOrderReasonBean> = ArrayList()
    lateinit var adapter: BottomSheetOrderAdapter
    var listener: Listener? = null
    /**
     * Id of the reason to preselect; it stays REASON_NULL when the REASON_ID argument is absent,
     * so a loaded entry is marked only if its id equals that sentinel.
     */
    var id: String = REASON_NULL

    interface Listener {
        fun reasonSelected(bean: AppointOrderReasonBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注意对比自定义样式theme与默认样式style的区别
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // The adapter starts on this separate, empty local list; the field list is handed to it
        // only when getReason succeeds.
        val list = ArrayList<AppointOrderReasonBean>()
        adapter = BottomSheetOrderAdapter(requireContext(), list)

        id = arguments?.getString(REASON_ID, REASON_NULL) ?: REASON_NULL

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_appoint_order_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Clears every selected flag before setting the tapped one, so exactly one reason is
        // marked; listener is notified only if set, and the sheet closes either way.
        adapter.listener = object : BottomSheetOrderAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                val bean = list[pos]
                list.forEach {
                    it.selected = false
                }
                bean.selected = true
                adapter.resetData(list)

                listener?.let {
                    it.reasonSelected(bean)
                }

                this@BottomSheetOrderReason.dismiss()

            }
        }

        // Requested after the adapter and its click handler are in place, so whenever the results
        // arrive they land in a fully wired list.
        getReason()
    }

    private fun getReason() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_APPOINTMENT_UNFINISHED_REASON,
            object : ResultJSONArrayObserver(lifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    // A null result leaves the previous list and adapter untouched; otherwise the
                    // list is rebuilt from scratch, with each element turned back into a string
                    // and parsed by Gson into a bean.
                    result?.run {
                        val gson = Gson()
                        list.clear()
                        for (i in 0 until this.length()) {
                            val str = this.getJSONObject(i).toString()
                            val bean = gson.fromJson(str, AppointOrderReasonBean::class.java)
                            // For example, arguments carrying id "3" mark the entry whose id is
                            // "3", so it shows as selected when the sheet opens.
                            if (bean.id == id) {
                                bean.selected = true
                            }
                            list.add(bean)
                        }
                        adapter.resetData(list)
                    }
                }

                // On failure only a toast shows; list keeps whatever it held before.
                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            })
    }

    companion object {
        /**
         * Argument key read in onCreate to get the preselected reason id.
         */
        const val REASON_ID = "channel_id"
        const val REASON_NULL = "-10087"
    }
}
