/*
 * Displays option groups as a vertical list: each row holds one inner list of MineOptionItem and
 * shows it in its own nested RecyclerView through MineChildItemAdapter. A click in any nested list
 * passes its String on to itemListener. updateData swaps in the whole outer list and redraws every
 * row.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.item_mine_item.view.*

class MineItemAdapter(
    var dataList: ArrayList<ArrayList<MineOptionItem>>,
    var itemListener: (String) -> Unit
) : RecyclerView.Adapter<MineItemAdapter.ItemViewHolder>() {

    // Set in onCreateViewHolder, so bind can use it only after a holder has been created; reading
    // it earlier throws because it is lateinit.
    lateinit var context: Context

    fun updateData(
        list: ArrayList<ArrayList<MineOptionItem>>
    ) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        context = parent.context
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_mine_item,
                parent, false
            )
        )
    }

    override fun getItemCount() = ListUtils.getListSize(dataList)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(list: ArrayList<MineOptionItem>) {
            // Each bind creates a fresh layout manager and child adapter, so a recycled row never
            // keeps the group it showed before.
            itemView.rv_item.layoutManager = LinearLayoutManager(context)
            itemView.rv_item.adapter = MineChildItemAdapter(list, {
                itemListener(it)
            })
        }
    }

}
