/*
 * Shows up to six photos from a list of image path strings in a RecyclerView, and treats the entry
 * "image_add" as an add tile instead of a photo. Each bind draws either the tile or a photo loaded
 * by Glide. It then routes taps to the optional Listener, which receives the bound position.
 * resetData swaps the list and rebinds every row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification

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
import com.prinero.lotto_module.R

class QualificationProfessionAdapter(
    val context: Context,
    var list: ArrayList<String>
) :
        RecyclerView.Adapter<QualificationProfessionAdapter.Holder>() {

    /**
     * The placeholder image shows while a photo loads, and again if loading fails.
     */
    var options: RequestOptions =
            RequestOptions()
                    .error(R.mipmap.placeholder)
                    .placeholder(R.mipmap.placeholder)

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    fun resetData(list_: ArrayList<String>) {
        list = list_
        notifyDataSetChanged()
    }

    var listener: QualificationProfessionAdapter.Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_qualification_match, parent,
                false)

        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = list[position]
        if (url == "image_add") {
            // Cancels any earlier load on this recycled view, so a finished request cannot later
            // cover the add tile.
            Glide.with(context).clear(holder.ivPhoto)
            holder.ivPhoto.setImageResource(R.drawable.color_rs_bg1)
            holder.ivCancel.visibility = View.GONE
            holder.iv_photo_add.visibility = View.VISIBLE
        } else {
            Glide.with(context).load(CommonUtil.getImageUrl(url)).apply(options)
                    .into(holder.ivPhoto)
            holder.ivCancel.visibility = View.VISIBLE
            holder.iv_photo_add.visibility = View.GONE
        }
        // Both handlers capture the position at bind time, so they report the row index as of the
        // last bind.
        holder.ivCancel.setOnClickListener {
            listener?.deleteItem(position)
        }
        holder.ivPhoto.setOnClickListener {
            if (url == "image_add") {
                listener?.addImage(position)
            } else {
                listener?.showItem(position, it)
            }
        }
    }

    // At most six items are shown
    override fun getItemCount() = if (list.size <= 6) list.size else 6

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        val itemView_: View = view
        val ivPhoto: BorderImageView = itemView.findViewById(R.id.iv_photo)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
        val iv_photo_add: ImageView = itemView.findViewById(R.id.iv_photo_add)

    }

    /**
     * Callbacks for the three kinds of tap; none fire while listener is null.
     */
    interface Listener {
        fun showItem(pos: Int, view: View)
        fun addImage(pos: Int)
        fun deleteItem(pos: Int)
    }
}
