/*
 * Turns AssistantMsgBean items into rows showing a time, a subtitle, a header image and a
 * status-dependent look. Taps are reported through ItemClickListener with the bean and its bound
 * position. The activity holds this adapter's dataList: updateData replaces it and redraws
 * everything, while the activity also edits single items and calls notifyItemChanged.
 */
package com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.assistant_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.assistant_list.model.AssistantMsgBean

class AssistantListAdapter(

    var dataList: ArrayList<AssistantMsgBean>

) : RecyclerView.Adapter<AssistantListAdapter.ItemViewHolder>() {

    /**
     * Taken from the parent when a holder is created, which happens before any bind, so bind can
     * use it for image loading.
     */
    lateinit var mContext: Context
    var itemClickListener: ItemClickListener? = null

    /**
     * Keeps the given list itself, with no copy, and redraws every row.
     */
    fun updateData(_list: ArrayList<AssistantMsgBean>) {
        this.dataList = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        mContext = parent.context

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_newbie, parent, false)

        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Both branches return the list size.
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        val bean = dataList[position]

        holder.bind(bean, position)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var view_point: View = itemView.findViewById(R.id.view_point)
        var item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        var constraint_content: ConstraintLayout = itemView.findViewById(R.id.constraint_content)

        fun bind(bean: AssistantMsgBean, index: Int) {

            tv_time.text = bean.updateTime

            // A null or blank subtitle shows as an empty string.
            tv_content.text = if (bean.subTitle.isNullOrBlank()) "" else bean.subTitle.toString()

            ImageLoader.load(mContext, bean.titlePic, iv_header, R.mipmap.icon_assistant_header)

            // Set again on each bind, so the listener always gets the bean and position from the
            // latest bind of this holder.
            item_click.setOnClickListener {
                itemClickListener?.itemClick(bean, index)
            }

            // 0 shows the dot at 0.8 alpha, 1 hides it at 0.8, and 2 hides it at 0.3. Any other
            // status sets nothing, so the row keeps what a previous bind left.
            when (bean.status) {
                0 -> {
                    constraint_content.alpha = 0.8f
                    view_point.visibility = View.VISIBLE
                }
                1 -> {
                    constraint_content.alpha = 0.8f
                    view_point.visibility = View.INVISIBLE
                }
                2 -> {
                    constraint_content.alpha = 0.3f
                    view_point.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Implemented by the activity to mark rows read and open their targets.
     */
    interface ItemClickListener {

        fun itemClick(bean: AssistantMsgBean, index: Int)

    }
}
