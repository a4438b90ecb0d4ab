/*
 * Bottom sheet that loads appeal reasons from the server and lets the user pick exactly one. The
 * request starts in onCreate and fills the same list instance that the adapter receives in
 * onViewCreated, then refreshes the adapter through resetData. Picking a row marks only that bean
 * as selected, passes it to the host's listener and closes the sheet. The close icon only
 * dismisses the sheet.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppealBottomItemBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray

class AppealBottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var ivClose: ImageView
    lateinit var adpter: AppealBottomSheetAdapter

    var listener: BottomSheetListener? = null
    /**
     * Shared with the adapter by reference, so clearing or appending here changes what the adapter
     * shows.
     */
    var list = arrayListOf<AppealBottomItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppealReason()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bottom_appeal, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.iv_close)
        recyclerView = view.findViewById(R.id.recycler_view)
        adpter = AppealBottomSheetAdapter(context!!, list)
        recyclerView.layoutManager =
            LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adpter


        //为recyclerview添加item之间的间距
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                //设置第一条的顶部间距
                val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                val adapter = parent.adapter ?: return
                // With a single row, position 0 is also the last position, so this first branch
                // wins and the row gets 22dp top and 16dp bottom.
                if (position == 0) {
                    outRect.top = CommonUtil.dp2px(context!!, 22f)
                    outRect.bottom = CommonUtil.dp2px(context!!, 16f)
                } else if (position == adapter.itemCount - 1) {
                    outRect.top = CommonUtil.dp2px(context!!, 16f)
                    outRect.bottom = CommonUtil.dp2px(context!!, 30f)
                } else {
                    //其余条目的顶部间距
                    outRect.top = CommonUtil.dp2px(context!!, 16f)
                    outRect.bottom = CommonUtil.dp2px(context!!, 16f)
                }
            }
        })

        adpter.listener = object : AppealBottomSheetAdapter.BottomSheetItemListener {
            override fun itemClick(v: View, pos: Int) {
                // Clears every flag first so that only the tapped reason stays selected.
                list.forEach {
                    it.selected = false
                }
                list[pos].selected = true
                adpter.notifyDataSetChanged()
                // Forwards the chosen bean to the host before the sheet closes.
                listener?.itemClick(list[pos])
                dismiss()
            }

        }

        ivClose.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Empties the list, then fetches the reasons. Gson parses each array element into a bean and
     * appends it, and a null result leaves the list empty.
     */
    fun getAppealReason() {
        list.clear()
        HttpManager.getHasHeaderNoParam(HttpManager.APPEAL_REASON,object :
            ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                if (result == null){
                    return
                }
                var gson = Gson()
                for (index in 0 until result.length()){
                    var bean = gson.fromJson(result[index].toString(),AppealBottomItemBean::class.java)
                    list.add(bean)
                }
                adpter.resetData(list)
            }

            override fun onFail(msg: String?) {
                // A failure only shows a toast, and the list stays empty.
                ToastUtil.makeText(activity, msg.toString(), 0)
            }

        })
    }


    interface BottomSheetListener {
        fun itemClick( item: AppealBottomItemBean)
    }
}
