/*
 * Shows one picture per string in list, inflating item_coach_home_img for each row and loading
 * that string into its iv_img view through ImageLoader.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R

class CoachHomeImageAdapter(val context: Context, val list: ArrayList<String>) : RecyclerView.Adapter<CoachHomeImageAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
                LayoutInflater.from(context).
                inflate(R.layout.item_coach_home_img, parent, false)
        )
    }

    override fun getItemCount() = list.size

    /**
     * Each bind hands the string at position to ImageLoader; the list is held as given, so changes
     * to it show only after the owner calls a notify method.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageLoader.setImageResource(list[position], context,
                holder.img)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<ImageView>(R.id.iv_img)
    }

}
