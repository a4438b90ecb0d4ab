/*
 * Renders each SearchMemberBean as a row showing name and phone, and reports taps by position
 * through an optional Listener.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.search_member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.SearchMemberBean

class AppointmentDealSearchAdapter(val context: Context , var list:ArrayList<SearchMemberBean>):RecyclerView.Adapter<AppointmentDealSearchAdapter.ViewHolder>() {
    /**
     * Swaps in the given list by reference and redraws every row; no diff is computed.
     */
    fun resetData(_list:ArrayList<SearchMemberBean>){
        list = _list
        notifyDataSetChanged()
    }

    private var listener:Listener? = null
    fun getListener(): Listener? {
        return listener
    }

    fun setListener(_listener:Listener?){
        listener = _listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_appointment_search_member , parent , false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.memberName
        holder.tv_phone.text = bean.memberPhone
        // The position is captured at bind time, and a tap does nothing while no listener is set.
        holder._itemView.setOnClickListener {
            listener?.itemClick(position)
        }
    }

    /**
     * Looks up the two text views once per holder so binding only sets their text.
     */
    inner class ViewHolder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val tv_phone: TextView = _itemView.findViewById(R.id.tv_phone)
        val tv_name: TextView = _itemView.findViewById(R.id.tv_name)
    }

    interface Listener{
        fun itemClick(pos:Int)
    }
}
