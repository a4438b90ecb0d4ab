/*
 * Shows a bottom sheet listing the reasons fetched from the unfinished-appointment reason endpoint
 * and reports the one the user taps. onCreate builds an empty adapter and reads the preselected id
 * from the arguments. onViewCreated wires the back button and the list, then starts the request.
 * The response fills the fragment's own list, marks the entry whose id matches, and hands the list
 * to the adapter. A tap moves the selection, notifies the listener and closes the sheet.
 */
package com.prinero.lotto_module.ui.main.appointment.order.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppointOrderReasonBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class BottomSheetOrderReason : BottomSheetDialogFragment() {
    /**
     * Backing data that the item-click handler reads by position; it is rebuilt from each
     * successful response, so taps index into the latest loaded entries.
     */
    private var list = arrayListOf<AppointOrderReasonBean>()
    lateinit var adapter: BottomSheetOrderAdapter
    var listener : Listener? = null

    companion object{
        const val REASON_ID = "channel_id"
        const val REASON_NULL = "-10087"
    }
    /**
     * Id of the reason to show as selected; it stays REASON_NULL when the caller passes no
     * REASON_ID argument.
     */
    var id = REASON_NULL

    interface Listener{
        fun reasonSelected(bean: AppointOrderReasonBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        adapter = BottomSheetOrderAdapter(requireContext(), arrayListOf())
        // Arguments are optional: with no bundle, or no value under REASON_ID, id falls back to
        // REASON_NULL.
        id = arguments?.getString(REASON_ID, REASON_NULL)?: REASON_NULL
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_appoint_order_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object : BottomSheetOrderAdapter.Listener{
            override fun itemClick(v: View, pos: Int) {
                val bean = list[pos]
                // Clears every flag first so only the tapped entry is marked before the adapter is
                // refreshed and the listener receives the bean.
                list.forEach {
                    it.isSelected = false
                }
                bean.isSelected = true
                adapter.resetData(list)
                listener?.reasonSelected(bean)
                dismiss()
            }
        }
        getReason()
    }

    private fun getReason(){
        // The observer is given this fragment's lifecycle; on failure the server message is only
        // shown as a toast and the list keeps its previous contents.
        HttpManager.getHasHeaderNoParam(HttpManager.URL_APPOINTMENT_UNFINISHED_REASON, object : ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                // A null array leaves the previous list untouched; otherwise the list is cleared
                // and each JSON object is parsed one by one into a bean.
                result?: return
                val gson = Gson()
                list.clear()
                for (index in 0 until result.length()) {
                    val jsonObject: JSONObject = result.getJSONObject(index)
                    val bean = gson.fromJson(jsonObject.toString(), AppointOrderReasonBean::class.java)
                    // Preselects any reason matching the id from the arguments, e.g. id "3" marks
                    // the bean whose id is "3"; several beans sharing that id would all be marked.
                    if (bean.id == id){
                        bean.isSelected = true
                    }
                    list.add(bean)
                }
                adapter.resetData(list)
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })
    }
}
