/*
 * Binds a list of SingleVipBean to two row kinds, plain member rows and arrow rows. An item whose
 * aloneMemberType is -1 becomes an arrow row, and any other value becomes a member row that shows
 * the name. Clicks on either kind go to the optional VipRecentListener along with the bound
 * position. resetData swaps in a new list and redraws everything.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean

class SingleVipRecentListAdapter(val context: Context, var list: ArrayList<SingleVipBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: VipRecentListener? = null

    companion object {
        /**
         * These values are returned from getItemViewType, where TYPE_ARROW matches an
         * aloneMemberType of -1.
         */
        const val TYPE_ARROW = -1
        const val TYPE_MEMBER = 0
    }

    /**
     * Keeps the passed list itself and calls notifyDataSetChanged, so every row is rebound.
     */
    fun resetData(_list: ArrayList<SingleVipBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // A null aloneMemberType throws here because of the !! operator.
        return list!!.get(position).aloneMemberType!!.let { type ->
            if (type == -1) {
                TYPE_ARROW
            } else {
                TYPE_MEMBER
            }
        }
    }

    /**
     * Any view type other than TYPE_ARROW gets the member layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ARROW -> {
                ArrowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_recent_arrow, parent, false))
            }
            else -> {
                ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_recent, parent, false))
            }
        }
    }

    override fun getItemCount(): Int = list!!.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        list?.get(position)?.also { bean: SingleVipBean ->
            if (holder is ViewHolder) {
                holder.name!!.text = bean.name
                holder._itemView.setOnClickListener {
                    // The position is captured at bind time, and when no listener is set the click
                    // is ignored.
                    listener?.itemClick(it, position)
                }
            } else if (holder is ArrowViewHolder) {
                holder._itemView.setOnClickListener {
                    listener?.arrowClick(it, position)
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val name: TextView = itemView.findViewById<TextView>(R.id.tv_name)
    }

    inner class ArrowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
    }

    interface VipRecentListener {
        fun itemClick(v: View, pos: Int)
        fun arrowClick(v: View, pos: Int)
    }
}
