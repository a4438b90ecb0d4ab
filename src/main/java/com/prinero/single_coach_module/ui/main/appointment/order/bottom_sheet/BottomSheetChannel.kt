/*
 * Shows a bottom sheet that lists performance channels fetched from the server and reports the
 * user's pick to a Listener. onCreate must run first, because it builds the adapter, reads the
 * preselected channel id from the arguments and decides team mode, and onViewCreated relies on all
 * three. onViewCreated wires up the list and buttons, then getChannel flattens the server's
 * grouped response into performanceChannelList, marks the entry whose id matches, and hands that
 * same list to the adapter. A tap clears every selection, marks the tapped item, notifies the
 * listener and dismisses the sheet. The add row dismisses the sheet and asks the listener to add a
 * channel.
 */
package com.prinero.single_coach_module.ui.main.appointment.order.bottom_sheet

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelWrapBean
import org.json.JSONArray

class BottomSheetChannel : BottomSheetDialogFragment() {
    var performanceChannelList = arrayListOf<PerformanceChannelBean>()
    lateinit var adapter: BottomSheetChannelAdapter
    var id: String? = CHANNEL_NULL
    var isTeamMode = false
    var listener: Listener? = null

    companion object {
        /**
         * Default id used when no channel_id argument is given.
         */
        const val CHANNEL_NULL = "-10087"
        const val CHANNEL_ID = "channel_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        adapter = BottomSheetChannelAdapter(requireContext(), arrayListOf())
        id = arguments?.getString(CHANNEL_ID, CHANNEL_NULL) ?: CHANNEL_NULL
        val user = DBManager.getInstance().queryUser()
        // A versionType of 2 turns on team mode, which hides the add-channel row once the view is
        // created.
        isTeamMode = user.versionType == 2
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog and its design_bottom_sheet view exist by then,
        // and the !! throws if either is missing.
        val behavior = BottomSheetBehavior.from(dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!)
        behavior.peekHeight = CommonUtil.dp2px(context, 468f)//直接设置peekHeight
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_appoint_customer_channel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object : BottomSheetChannelAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                // pos indexes performanceChannelList directly because resetData hands the adapter
                // this same list instance.
                val bean = performanceChannelList[pos]
                // Clearing every flag before setting one keeps at most one item selected.
                performanceChannelList.forEach {
                    it.selected = false
                }
                bean.selected = true
                adapter.resetData(performanceChannelList)
                listener?.channelSelected(bean)
                dismiss()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_customer_channel).setOnClickListener {
            // The sheet closes before the listener is asked to add a channel.
            dismiss()
            listener?.addChannel()
        }
        getChannel()
        if (isTeamMode) {
            requireView().findViewById<LinearLayout>(R.id.ll_customer_channel).visibility = View.GONE
        }
    }

    private fun getChannel() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_PERFORMANCE_CHANNEL, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                if (result == null) {
                    return
                }
                val gson = Gson()
                // The list is cleared so that a repeated fetch replaces the entries instead of
                // appending to them.
                performanceChannelList.clear()
                val privateMemberChannel = arrayListOf<PerformanceChannelBean>()
                val teleMemberChannel = arrayListOf<PerformanceChannelBean>()
                for (i in 0 until result.length()) {
                    val json = result.getJSONObject(i)
                    // Each array element is a group whose memberChannelVos are appended in order,
                    // so groups [A,B], [] and [C] yield A, B, C, and empty or null groups are
                    // skipped.
                    val sub = gson.fromJson(json.toString(), PerformanceChannelWrapBean::class.java)
                    val list = sub.memberChannelVos
                    if (list.isNullOrEmpty()) {
                        continue
                    }
                    performanceChannelList.addAll(list)
                    // Any item whose id equals the preselected id is flagged, using string
                    // equality, so the ids must match exactly.
                    for (item in performanceChannelList) {
                        if (item.id == id) {
                            item.selected = true
                        }
                    }
                }
                adapter.resetData(performanceChannelList)
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }


    interface Listener {
        fun channelSelected(bean: PerformanceChannelBean)
        fun addChannel()
    }

}
