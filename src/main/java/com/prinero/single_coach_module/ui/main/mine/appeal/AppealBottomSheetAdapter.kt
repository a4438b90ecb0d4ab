/*
 * Shows appeal reasons as a vertical list of rows, each with the item's description and a check
 * icon whose selected state mirrors the bean's selected flag. The adapter never changes selection
 * itself: it reports row clicks through the listener, and the owner updates the beans and
 * refreshes the list.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppealBottomItemBean

class AppealBottomSheetAdapter(
    val context: Context,
    var list: ArrayList<AppealBottomItemBean>
) : RecyclerView.Adapter<AppealBottomSheetAdapter.ViewHolder>() {

    var listener: BottomSheetItemListener? = null

    /**
     * Replaces the backing list reference and rebinds every row, so passing the same list instance
     * after changing it in place also redraws correctly.
     */
    fun resetData(list_: ArrayList<AppealBottomItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_bottom_sheet_appeal, parent, false)//创建视图
        return ViewHolder(view) //创建 ViewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val appealItem = list[position]
        holder.tvName.text = appealItem.desc
        holder.iv_check.isSelected = appealItem.selected

        // The click reports the position captured when the row was bound, and nothing happens when
        // no listener is set.
        holder.item.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }


    /**
     *
     * ViewHolder类继承RecyclerView.ViewHolder
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val item = view
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val iv_check: ImageView = view.findViewById(R.id.iv_select)

    }

    /**
     * 条目点击事件的回调接口
     */
    interface BottomSheetItemListener {
        fun itemClick(v: View, pos: Int)
    }
}
