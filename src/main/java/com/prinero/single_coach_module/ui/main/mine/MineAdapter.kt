/*
 * Shows option rows that each have a name and an icon chosen by image name, and reports row taps
 * to one optional listener as the row's id. resetData swaps in a new list, and
 * setItemClickListener can be called at any time, because a tap looks up the listener only when it
 * happens.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R

class MineAdapter(val context: Context, var list: ArrayList<MineOptionItem>) : RecyclerView.Adapter<MineAdapter.Holder>(){

    /**
     * Keeps the caller's list by reference and redraws every row, because no finer change notice
     * is sent.
     */
    fun resetData(_list: ArrayList<MineOptionItem>) {
        this.list = _list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_mine_option, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.tv_name.text = item.name ?: ""
        // An img value that is null or not in this table falls back to the launcher icon.
        holder.iv_label.setImageResource(when(item.img) {
            "ic_mepage_setting" -> R.mipmap.ic_mepage_setting
            "ic_mepage_survice" -> R.mipmap.ic_mepage_survice
            "ic_mepage_fitness_order" -> R.mipmap.ic_mepage_fitness_order
            "ic_mepage_security" -> R.mipmap.ic_mepage_security
            "ic_mepage_code" -> R.mipmap.ic_mepage_code
            "ic_mepage_vip" -> R.mipmap.ic_mepage_vip
            "ic_mepage_coach" -> R.mipmap.ic_mepage_coach
            "ic_mepage_money" -> R.mipmap.ic_mepage_money
            "ic_mepage_order" -> R.mipmap.ic_mepage_order
            "ic_mepage_photo" -> R.mipmap.ic_mepage_photo
            "ic_mepage_extend" -> R.mipmap.ic_mepage_extend
            else -> R.mipmap.ic_launcher
        })
        // With no listener set, a tap does nothing; a null id is sent as an empty string.
        holder.itemView_.setOnClickListener {
            itemListener?.let { it(item.id ?: "") }
        }
    }

    /**
     * Null until setItemClickListener is called, and it may be reset to null later.
     */
    private var itemListener: ((id: String) -> Unit)? = null

    fun setItemClickListener(_itemListener: ((id: String) -> Unit)?) {
        this.itemListener = _itemListener
    }



    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val itemView_ = itemView
        val iv_label = itemView.findViewById<ImageView>(R.id.iv_label)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    }
}
