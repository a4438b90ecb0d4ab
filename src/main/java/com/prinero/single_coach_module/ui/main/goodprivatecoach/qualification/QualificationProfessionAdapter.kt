/*
 * Shows up to six photo slots in a RecyclerView. Each string in the list is either an image path,
 * loaded through Glide, or the "image_add" marker, which draws the add-photo slot. Clicks are not
 * handled here. They are forwarded to the Listener as delete, add or show events with the item's
 * position. The caller owns the list and swaps it in through resetData, which redraws every row.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification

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

class QualificationProfessionAdapter(
    val context: Context,
    var list: ArrayList<String>
) : RecyclerView.Adapter<QualificationProfessionAdapter.Holder>() {

    var listener: Listener? = null
    /**
     * The same placeholder shows while a photo loads and stays there if loading fails.
     */
    var options: RequestOptions = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)

    /**
     * Keeps the caller's list reference itself and redraws every row, so later edits to that list
     * show only after another notify call.
     */
    fun resetData(list_: ArrayList<String>) {
        this.list = list_
        notifyDataSetChanged()
    }

    interface Listener {
        fun deleteItem(pos: Int)
        fun addImage(pos: Int)
        fun showItem(pos: Int, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_qualification_match, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = list[position]
        // "image_add" marks the slot that adds a new photo
        if (url == "image_add") {
            // Clearing cancels any Glide load still pending for this recycled holder's previous
            // photo, which could otherwise overwrite the add-slot background.
            Glide.with(context).clear(holder.ivPhoto)
            holder.ivPhoto.setImageResource(R.drawable.color_rs_bg1)
            holder.ivCancel.visibility = View.GONE
            holder.iv_photo_add.visibility = View.VISIBLE
        } else {
            Glide.with(context).load(CommonUtil.getImageUrl(url)).apply(options).into(holder.ivPhoto)
            holder.ivCancel.visibility = View.VISIBLE
            holder.iv_photo_add.visibility = View.GONE
        }
        holder.ivCancel.setOnClickListener { listener?.deleteItem(position) }
        holder.ivPhoto.setOnClickListener {
            when (url) {
                "image_add" -> listener?.addImage(position)
                else -> listener?.showItem(position, it)
            }
        }
    }

    // At most 6 items are shown
    override fun getItemCount(): Int {
        // Entries past the sixth stay in the list but get no row: eight entries give six rows.
        return if (list.size > 6) 6 else list.size
    }


    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val itemView_: View = view
        val ivPhoto: BorderImageView = itemView.findViewById(R.id.iv_photo)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
        val iv_photo_add: ImageView = itemView.findViewById(R.id.iv_photo_add)
    }
}
