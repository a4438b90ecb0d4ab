/*
 * Shows up to eight performance entries in a RecyclerView, each as a value with a title, and
 * passes taps on to an optional Listener. The adapter holds the list, the listener and the
 * context. The inner Holder reads all three when it binds a row and again when a row or its
 * question icon is tapped, so whatever list and listener are set at that moment are the ones used.
 */
package com.prinero.lotto_module.ui.main.mine

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.WorkPerformanceItemBean

class PerformancePanelAdapter(val context: Context, var list: ArrayList<WorkPerformanceItemBean>) : RecyclerView.Adapter<PerformancePanelAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * Swaps in the new list by reference and redraws every row. A list longer than eight still
     * shows only its first eight entries, because of the cap in getItemCount.
     */
    fun resetData(list_: ArrayList<WorkPerformanceItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_mine_performance, parent, false)
        return Holder(view)
    }


    override fun getItemCount(): Int {
        return if (list.size > 8) 8 else list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Guard keeps list[position] in range. With the cap of eight, position is already below
        // the list size.
        if (position >= list.size) return
        val item = list[position]
        holder.bind(item)
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_value: TextView = itemView.findViewById(R.id.tv_value)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_question: ImageView = itemView.findViewById(R.id.iv_question)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
        fun bind(bean: WorkPerformanceItemBean) {
            // The typeface is created from the asset file again on every bind.
            tv_value.typeface = Typeface.createFromAsset(context.assets, "fonts/DINCond-Black.otf")
            tv_name.text = bean.title
            // A null value is shown as "0".
            tv_value.text = bean.value ?: "0"
            // position is read when the tap happens, so the bean passed is the one at the holder's
            // position at that moment, not at bind time.
            iv_question.setOnClickListener {
                listener?.tips(list[position])
            }
            root.setOnClickListener {
                listener?.itemClick(list[position])
            }
        }
    }

    interface Listener {
        fun tips(bean: WorkPerformanceItemBean)
        fun itemClick(bean: WorkPerformanceItemBean)
    }

}
