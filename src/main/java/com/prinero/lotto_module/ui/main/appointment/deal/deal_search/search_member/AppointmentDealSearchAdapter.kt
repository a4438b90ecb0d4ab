/*
 * Binds SearchMemberBean items into rows that show name and phone, and reports a tap to Listener
 * as the row's position. resetData swaps the list reference and redraws every row.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_search.search_member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.deal.bean.SearchMemberBean

class AppointmentDealSearchAdapter(val context: Context, var list: ArrayList<SearchMemberBean>): RecyclerView.Adapter<AppointmentDealSearchAdapter.ViewHolder>()  {

    var listener: Listener? = null

    /**
     * notifyDataSetChanged redraws all rows, so passing the list the adapter already holds still
     * refreshes what is shown.
     */
    fun resetData(_list: ArrayList<SearchMemberBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_appointment_search_member, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.memberName
        holder.tv_phone.text = bean.memberPhone
        holder._itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the position captured when this row was bound.
                listener?.itemClick(position)
            }
        })
    }

    /**
     * Looks up the row's views once per holder, so rebinding does not search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val tv_phone = itemView.findViewById<TextView>(R.id.tv_phone)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    }
    interface Listener {
        fun itemClick(pos: Int)
    }
}
