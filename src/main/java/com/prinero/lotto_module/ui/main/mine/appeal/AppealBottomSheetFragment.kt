/*
 * A bottom-sheet dialog that loads appeal reasons from the server and lets the user pick one. The
 * request starts in onCreate and appends its results to the shared list field, which the adapter
 * built in onViewCreated wraps by reference. Tapping a row marks it as the only selected entry,
 * reports it through BottomSheetListener and closes the sheet. The close icon only dismisses.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import android.graphics.Rect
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
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppealBottomItemBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray

/**
 * annotation: 申诉原因选择弹框
 */
class AppealBottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var adpter: AppealBottomSheetAdapter
    lateinit var ivClose: ImageView
    /**
     * This list is shared by reference with the adapter. Fetched reasons are appended here and
     * selection flags are flipped here, and the adapter, the click handler and the callback all
     * read the same object.
     */
    var list = ArrayList<AppealBottomItemBean>()
    var listener: BottomSheetListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppealReason()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_dialog_bottom_appeal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.iv_close)
        recyclerView = view.findViewById(R.id.recycler_view)
        adpter = AppealBottomSheetAdapter(context!!, list)
        recyclerView.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adpter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Spacing depends on adapter position. With 3 items, row 0 gets 22dp top and 16dp
                // bottom, row 1 gets 16dp on both sides, and row 2, the last, gets 16dp top and
                // 30dp bottom. A single item only gets the first-row spacing because position 0 is
                // checked first.
                val pos = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                parent.adapter?.let {
                    if (pos == 0) {
                        outRect.top = CommonUtil.dp2px(context!!, 22f)
                        outRect.bottom = CommonUtil.dp2px(context!!, 16f)
                    } else if (pos == (it.itemCount - 1)) {
                        outRect.top = CommonUtil.dp2px(context!!, 16f)
                        outRect.bottom = CommonUtil.dp2px(context!!, 30f)
                    } else {
                        outRect.top = CommonUtil.dp2px(context!!, 16f)
                        outRect.bottom = CommonUtil.dp2px(context!!, 16f)

                    }
                }
            }
        })
        adpter.listener = object : AppealBottomSheetAdapter.BottomSheetItemListener {
            override fun itemClick(v: View, pos: Int) {
                // Every flag is cleared before the tapped one is set, so at most one reason is
                // ever marked selected.
                list.forEach {
                    it.selected = false
                }
                list[pos].selected = true

                adpter.notifyDataSetChanged()
                listener?.itemClick(list[pos])
                // The sheet is dismissed right after reporting, so each tap delivers the chosen
                // entry once.
                dismiss()
            }
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }


    fun getAppealReason() {
        // The list is emptied first, so a repeated call replaces the reasons instead of appending
        // duplicates.
        list.clear()
        HttpManager.getHasHeaderNoParam(HttpManager.APPEAL_REASON, object : ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                // A null array leaves the list empty and does not touch the adapter.
                result?:return
                val gson = Gson()
                for (i in 0 until result.length()) {
                    // Each array element is turned back into JSON text and parsed into one bean,
                    // keeping server order.
                    val bean = gson.fromJson(
                        result.get(i).toString(),
                        AppealBottomItemBean::class.java
                    )
                    list.add(bean)
                }
                adpter.resetData(list)
            }

            override fun onFail(msg: String?) {
                // A failure only shows a toast, and the list stays as it is.
                ToastUtil.makeText(activity,msg.toString(),0)
            }


        })

    }

    interface BottomSheetListener {
        fun itemClick(item: AppealBottomItemBean)
    }


}
