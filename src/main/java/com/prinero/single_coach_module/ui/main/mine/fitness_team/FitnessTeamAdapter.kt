/*
 * Shows photo URLs in a RecyclerView. Each row loads its image with Glide using shared placeholder
 * options, hides the cancel icon, and passes photo taps to an optional Listener with the row
 * position and the tapped view. resetData swaps the whole list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.single_coach_module.R

import java.util.ArrayList

class FitnessTeamAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<FitnessTeamAdapter.Holder>() {
    /**
     * Built once and applied to every load, so the same placeholder image shows while the image
     * loads and when the load fails.
     */
    var options: RequestOptions = RequestOptions()
        // 错误的占位图
        .error(R.mipmap.placeholder) // 加载中的占位图
        .placeholder(R.mipmap.placeholder)

    var listener: Listener? = null

    /**
     * Keeps the passed list by reference rather than copying it, then rebinds all rows because no
     * finer change information is given.
     */
    fun resetData(_list: ArrayList<String>) {
        list = _list
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_fitness_photo, parent, false)
        val holder: Holder = Holder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var url = list[position]
        holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
        // The stored string goes through CommonUtil.getImageUrl before Glide loads it.
        Glide.with(context).load(CommonUtil.getImageUrl(url)).apply(options).into(holder.ivPhoto)
        // This adapter always hides the cancel icon from the item layout.
        holder.ivCancel.visibility = View.GONE
        holder.ivPhoto.setOnClickListener {
            // The position is the one captured at bind time. The listener is read on each tap, so
            // it can be set or replaced after rows are bound.
            listener?.showItem(position, it)
        }


    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val ivPhoto = itemView.findViewById<BorderImageView>(R.id.iv_photo)
        val ivCancel = itemView.findViewById<ImageView>(R.id.iv_cancel)

    }

    interface Listener {
        fun showItem(pos: Int, view: View)
    }

}
