/*
 * Shows the mine screen's menu options as rows, each with a name and an icon picked from a fixed
 * set of names. onCreateViewHolder inflates each row, and onBindViewHolder fills it from the
 * current list. Each row reports its option id through one callback, which the host sets with
 * setItemClickListener. resetData swaps the whole backing list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R

/**
 * list is read on every bind and count, so outside changes to it only appear after a notify call
 * like the one in resetData.
 */
class MineAdapter(val context: Context, var list: ArrayList<MineOptionItem>) :
    RecyclerView.Adapter<MineAdapter.Holder>() {

    /**
     * Stays null until setItemClickListener is called, and clicks do nothing while it is null.
     */
    private var itemListener: ((String) -> Unit)? = null

    /**
     * Keeps the given reference rather than copying its items, so later edits to _list show here
     * once notified.
     */
    fun resetData(_list: ArrayList<MineOptionItem>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_mine_option, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * For example, an item with img "ic_mepage_vip" gets the vip icon, while a null or unlisted
     * name falls back to the launcher icon; a null name text shows as empty.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mineOptionItem = list[position]
        holder.tv_name.text = mineOptionItem.name ?: ""
        // 按图标名称设置图标，未知或为空时使用默认图标
        when (mineOptionItem.img) {
            "ic_mepage_setting" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_setting)
            "ic_mepage_survice" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_survice)
            "ic_mepage_fitness_order" -> holder.iv_label.setImageResource(R.mipmap.lt_ic_mepage_fitness_order)
            "ic_mepage_security" -> holder.iv_label.setImageResource(R.mipmap.lt_ic_mepage_security)
            "ic_mepage_code" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_code)
            "ic_mepage_vip" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_vip)
            "ic_mepage_coach" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_coach)
            "ic_mepage_money" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_money)
            "ic_mepage_order" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_order)
            "ic_mepage_photo" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_photo)
            "ic_mepage_extend" -> holder.iv_label.setImageResource(R.mipmap.ic_mepage_extend)

            else -> holder.iv_label.setImageResource(R.mipmap.ic_launcher)
        }
        // The click listener is replaced on each bind, so a recycled row reports the id of the
        // item it shows now, or "" when that id is null.
        holder.itemView_.setOnClickListener {
            itemListener?.invoke(mineOptionItem.id ?: "")
        }
    }

    /**
     * Passing null clears the callback.
     */
    fun setItemClickListener(_itemListener: ((String) -> Unit)?) {
        this.itemListener = _itemListener
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemView_ = itemView
        val iv_label: ImageView = itemView.findViewById(R.id.iv_label)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)

    }

}
