/*
 * Shows a list of image URL strings in a RecyclerView, with one lt_item_coach_home_img row per
 * string. The list reference is fixed at construction, so the row count is always its current
 * size. Each bind passes the URL at that position and the row's ImageView to
 * ImageLoader.setImageResource.
 */
package com.prinero.lotto_module.ui.main.mine.user_home.new_home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R

class UserHomeImageAdapter(val context: Context,val list: ArrayList<String>):RecyclerView.Adapter<UserHomeImageAdapter.Holder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view=LayoutInflater.from(context).inflate(R.layout.lt_item_coach_home_img, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageLoader.setImageResource(list[position],context,holder.img)
    }

    inner class Holder(itemView: View): RecyclerView.ViewHolder(itemView){
        val img=itemView.findViewById<ImageView>(R.id.iv_img)

    }


}
