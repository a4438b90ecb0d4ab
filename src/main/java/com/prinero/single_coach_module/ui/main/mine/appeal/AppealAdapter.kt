/*
 * Grid adapter for the appeal photos. Each string in list is either a file path drawn with Glide
 * or the sentinel "iconAdd", which is drawn as an add tile with no remove button. Taps go to
 * listener with the bound position: photo taps through itemClick and remove taps through
 * cancelItem. The adapter never edits list itself; new data arrives only through resetData.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.single_coach_module.R

import java.io.File

class AppealAdapter(val context: Context, var list: ArrayList<String>):RecyclerView.Adapter<AppealAdapter.ViewHolder>() {
    /**
     * Shared Glide options that show the placeholder image while loading and on failure.
     */
    var options: RequestOptions = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)
    var listener:AppealItemListener?=null
    /**
     * Replaces the list reference instead of copying entries, then redraws every item.
     */
    fun resetData(list_: ArrayList<String>) {
        list = list_
        notifyDataSetChanged()
    }

    interface AppealItemListener{
        fun itemClick(v:View, pos:Int)
        fun cancelItem(v:View, pos:Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_appeal,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        var s = list[position]
        // Sentinel entry: shows the add icon and hides the remove button, so the add tile cannot
        // be cancelled.
        if (s=="iconAdd") {
            holder.ivPhoto.setImageResource(R.mipmap.icon_add_gray)
            holder.ivCancel.visibility = View.GONE
        } else {
            holder.ivCancel.visibility = View.VISIBLE
            holder.ivCancel.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    listener?.cancelItem(v,position)
                }

            })
            var file = File(s)
            // A path with no file on disk skips the Glide load.
            if (file.exists()) {
                Glide.with(context)
                    .load(file)
                    .apply(options)
                    .into(holder.ivPhoto)
            }
        }
        // Set for every entry, the add tile included; the activity decides what a tap at each
        // position means.
        holder.ivPhoto.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                listener?.itemClick(v,position)
            }

        })
    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        val ivPhoto = itemView.findViewById<ImageView>(R.id.iv_photo)
        val ivCancel = itemView.findViewById<ImageView>(R.id.iv_cancel)
    }
}
