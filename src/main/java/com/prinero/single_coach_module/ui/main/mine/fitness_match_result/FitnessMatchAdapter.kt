/*
 * Displays photos from a list of image strings in a RecyclerView. Each row inflates
 * item_fitness_photo, and Glide loads the string, resolved through CommonUtil.getImageUrl, into
 * the photo view. Taps are passed to an optional Listener with the row position and the tapped
 * view. resetData swaps in the list it is given without copying it, then redraws every row.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_match_result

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

class FitnessMatchAdapter(val context: Context,
                          var list: ArrayList<String>,
                  ) : RecyclerView.Adapter<FitnessMatchAdapter.Holder>() {

    interface Listener {
        fun showItem(pos: Int, view: View)
    }

    /**
     * While this is null, taps on photos do nothing because the call is made with a safe call.
     */
    var listener: Listener? = null
    /**
     * All rows share these options, so the same placeholder shows while loading and when a load
     * fails.
     */
    var options = RequestOptions()
        .error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)

    /**
     * Later changes the caller makes to _list also show up here. notifyDataSetChanged rebinds
     * every row with no item animations.
     */
    fun resetData(_list: ArrayList<String>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_fitness_photo, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val s = list[position]

        // The scale type is set again on each bind, so recycled views never keep an earlier
        // setting.
        holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(CommonUtil.getImageUrl(s)).apply(options).into(holder.ivPhoto)

        // The cancel icon in the shared layout is hidden on every bind, so rows here cannot be
        // removed.
        holder.ivCancel.visibility = View.GONE
        holder.ivPhoto.setOnClickListener {
            // This reports the position captured when the row was bound. Each bind replaces the
            // click listener on recycled views.
            listener?.showItem(position, it)
        }

    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val ivPhoto = itemView.findViewById<BorderImageView>(R.id.iv_photo)
        val ivCancel = itemView.findViewById<ImageView>(R.id.iv_cancel)

    }
}
