/*
 * Shows a bottom-sheet dialog that lists customer channels loaded from the server and lets the
 * user pick one or ask to add one. onCreate reads the preselected channel id from the arguments
 * and the user's version type. onViewCreated wires up the list and buttons and then starts the
 * request. The response fills performanceChannelList, and that same list object is handed to
 * BottomSheetChannelAdapter. A tap marks a single item, reports it through Listener and closes the
 * sheet; the add-channel row is hidden when versionType is 2.
 */
package com.prinero.lotto_module.ui.main.appointment.order.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelWrapBean
import org.json.JSONArray

class BottomSheetChannel : BottomSheetDialogFragment() {

    /**
     * Filled only by getChannel's response; the adapter holds this same instance, so item clicks
     * index into it by adapter position.
     */
    var performanceChannelList: ArrayList<PerformanceChannelBean> = ArrayList()
    /**
     * Created in onCreate with an empty list, so the RecyclerView can be attached before any
     * response arrives.
     */
    lateinit var adapter: BottomSheetChannelAdapter

    /**
     * Set by the host; when it is null, picks and add requests still dismiss the sheet but nothing
     * is reported.
     */
    var listener: Listener? = null

    // 渠道id
    var id: String = CHANNEL_NULL

    var isTeamMode: Boolean = false // 私教or团操

    companion object {
        /**
         * Default for id when no channel_id argument is given.
         */
        const val CHANNEL_NULL = "-10087"
        /**
         * Argument key under which the caller passes the currently chosen channel id.
         */
        const val CHANNEL_ID = "channel_id"
    }

    interface Listener {
        fun channelSelected(bean:PerformanceChannelBean)

        fun addChannel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        adapter = BottomSheetChannelAdapter(requireContext(), ArrayList())
        // Falls back to CHANNEL_NULL both when there is no arguments bundle and when the key is
        // missing.
        id = arguments?.getString(CHANNEL_ID, CHANNEL_NULL) ?: CHANNEL_NULL

        val user = DBManager.getInstance().queryUser()
        // versionType 2 turns on team mode, which onViewCreated uses to hide the add-channel row.
        isTeamMode = (user.versionType == 2)
    }

    override fun onStart() {
        super.onStart()
        val parent = dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        val behavior = BottomSheetBehavior.from(parent!!)
        // Sets the collapsed height to 468dp converted to pixels, so the sheet opens at that
        // height rather than the default peek height.
        behavior.peekHeight = CommonUtil.dp2px(context, 468f)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lt_fragment_appoint_customer_channel, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Selection is single-choice: every item is cleared, then the tapped one is marked, and
        // the adapter is redrawn from the same list.
        adapter.listener = object : BottomSheetChannelAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                val bean = performanceChannelList[pos]
                performanceChannelList.forEach {
                    it.selected = false
                }
                bean.selected = true
                adapter.resetData(performanceChannelList)
                // The bean passed on is the list's own object, with selected already true.
                listener?.channelSelected(bean)
                dismiss()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_customer_channel).setOnClickListener {
            // Closes the sheet first, then asks the host to start adding a channel.
            dismiss()
            listener?.addChannel()
        }
        // The request still runs in team mode; only the add row is hidden.
        getChannel()
        if (isTeamMode){
            requireView().findViewById<LinearLayout>(R.id.ll_customer_channel).visibility = View.GONE
        }
    }

    /**
     * 获取渠道列表
     */
    private fun getChannel() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_PERFORMANCE_CHANNEL, object : ResultJSONArrayObserver(lifecycle) {
            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }

            override fun onSuccess(result: JSONArray?) {
                // A null result leaves the current list and adapter unchanged.
                result ?: return
                val gson = Gson()
                // Clearing first makes a repeated call replace the channels rather than append to
                // them.
                performanceChannelList.clear()
                val memberList = ArrayList<PerformanceChannelBean>()
                val myList = ArrayList<PerformanceChannelBean>()
                // Each element is a wrapper group; the groups' memberChannelVos are flattened into
                // one list in response order, and null or empty groups add nothing.
                for (i in 0 until result.length()) {
                    val data = gson.fromJson(
                        result.getJSONObject(i).toString(),
                        PerformanceChannelWrapBean::class.java
                    )
                    val list = data.memberChannelVos
                    if (!list.isNullOrEmpty()) {
                        performanceChannelList.addAll(list)
                        // id 在词典中 就标记为selected
                        performanceChannelList.forEach {
                            if (it.id == id) {
                                it.selected = true
                            }
                        }
                    }
                }
                // Redraws once after all groups have been read, and shows an empty list if no
                // group had channels.
                adapter.resetData(performanceChannelList)
            }
        })
    }
}
