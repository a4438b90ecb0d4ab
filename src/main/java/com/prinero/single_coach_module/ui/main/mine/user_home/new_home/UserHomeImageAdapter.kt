/*
 * Shows a list of image URL strings in a RecyclerView, one item_coach_home_img row per string.
 * Each bind passes that position's string and the row's ImageView to ImageLoader.setImageResource.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home.new_home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R

class UserHomeImageAdapter(val context: Context, val list: ArrayList<String>) : RecyclerView.Adapter<UserHomeImageAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_coach_home_img, parent, false)
        return Holder(v)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageLoader.setImageResource(list.get(position), context, holder.img)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created, then reused each time the row is recycled.
         */
        val img = itemView.findViewById<ImageView>(R.id.iv_img)
    }
}
