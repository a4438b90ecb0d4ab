/*
 * Binds a list of strings into single-text rows, one per entry in list order; an empty list shows
 * no rows.
 */
package com.prinero.clubmodule.ui.vipermanage.viper.detail.formatoroutdate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.R

/**
 * One line of text per item (已报私教课程).
 */
class StringListAdapter(private val list: List<String>) : RecyclerView.Adapter<StringListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_string, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each row shows the string at its position as given, without formatting or trimming.
        holder.tv_content.text = list[position]
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_content: TextView = view.findViewById(R.id.tv_content)
    }
}
