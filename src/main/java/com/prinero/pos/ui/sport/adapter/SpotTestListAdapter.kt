/*
 * Shows an outer list where each row hosts a nested RecyclerView of one SportTestGroup's items.
 * Every bind builds a new LinearLayoutManager and SportTestAdapter for that row. The row position
 * is passed as the group index together with this adapter's bigGroupPos, and this adapter's
 * listener is forwarded. As a result, taps in any nested row reach one callback carrying all three
 * indices. The listener must be set before binding. update redraws all rows, while updateItem
 * swaps the list and redraws one row.
 */
package com.prinero.pos.ui.sport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.pos.R
import com.prinero.pos.bean.SportTestGroup

import java.util.ArrayList

class SpotTestListAdapter(
    private val context: Context,
    private val bigGroupPos: Int,
    private var datas: ArrayList<SportTestGroup>?
) : RecyclerView.Adapter<SpotTestListAdapter.ViewHolder>() {
    lateinit var onClickEditNumListener: OnClickEditNumListener

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rv: RecyclerView = itemView.findViewById(R.id.rv)

        fun bindView(
            context: Context,
            sportTestBeans: ArrayList<SportTestGroup.SportTestBean>,
            bigGroupPos:Int,
            position: Int,
            onClickEditNumListener: OnClickEditNumListener
        ) {
            val layoutManager = LinearLayoutManager(context)
            rv.layoutManager = layoutManager
            // The outer row position becomes the nested adapter's groupPos.
            val sportTestAdapter = SportTestAdapter(context, bigGroupPos, position, sportTestBeans)
            rv.adapter = sportTestAdapter
            sportTestAdapter.onClickEditNumListener = onClickEditNumListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.sport_test_item_child, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reached only when datas is non-null, since getItemCount returns 0 otherwise.
        val bean: SportTestGroup = datas!!.get(position)
        val sportTestBeans = bean.sportTestBeans
        holder.bindView(context, sportTestBeans, bigGroupPos,position, onClickEditNumListener)
    }

    override fun getItemCount(): Int {
        return if (datas != null) {
            datas!!.size
        } else {
            0
        }
    }

    /**
     * @param datas 数据源
     */
    fun update(datas: ArrayList<SportTestGroup>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    /**
     * local update
     */
    fun updateItem(datas: ArrayList<SportTestGroup>,position: Int) {
        // Only the row at position is rebound, so position must index the new list, and other rows
        // show old content until they are bound again.
        this.datas = datas
        notifyItemChanged(position)
    }
}
