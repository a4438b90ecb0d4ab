/*
 * Shows a training record's media as thumbnails. An item whose url is "image_add" or "video_add"
 * acts as an add button, and every other item loads its image through Glide and shows a delete
 * icon. Taps go to the optional Listener, which the caller sets and which receives the position
 * captured when the row was bound. resetData swaps the whole list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record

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
import com.prinero.single_coach_module.bean.TrainingRecordIamgeBean

class TrainingRecordAdapter(val context: Context, var list: ArrayList<TrainingRecordIamgeBean>) : RecyclerView.Adapter<TrainingRecordAdapter.Holder>() {
    /**
     * Built once in init and shared by every row's Glide request.
     */
    var options: RequestOptions

    init {
        // frame(100000) asks Glide for the frame at 100000 microseconds when the url is a video.
        // The same image is used as the placeholder while loading and on error.
        options = RequestOptions()
                .frame(100000)
                .error(R.mipmap.placeholder)
                .placeholder(R.mipmap.placeholder)
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes
     * appear after the next redraw.
     */
    fun resetData(_list: ArrayList<TrainingRecordIamgeBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(LayoutInflater.from(context).inflate(R.layout.item_training_record, parent, false))

    override fun getItemCount(): Int = list.size

    /**
     * Every branch sets the scale type and both icon visibilities, because holders are recycled
     * and would otherwise keep the previous item's state.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val path = bean.url
        when (path) {
            "image_add" -> {
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
                holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
                holder.ivCancel.visibility = View.GONE
                holder.iconVideo.visibility = View.GONE
            }
            "video_add" -> {
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
                holder.ivPhoto.setImageResource(R.drawable.svg_cion_video)
                holder.ivCancel.visibility = View.GONE
                holder.iconVideo.visibility = View.GONE
            }
            else -> {
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(CommonUtil.getImageUrl(path)).apply(options).into(holder.ivPhoto)
                holder.ivCancel.visibility = View.VISIBLE
                // The video marker shows only when type is 1, and any other type hides it.
                holder.iconVideo.visibility = if (bean.type == 1) View.VISIBLE else View.GONE
            }
        }
        // This listener is also set on add slots, where the cancel icon is GONE and cannot be
        // tapped.
        holder.ivCancel.setOnClickListener {
            listener?.deleteItem(position)
        }
        holder.ivPhoto.setOnClickListener {
            // The same url check as above routes the tap: add slots ask for a new image or video,
            // and real items pass the tapped view to showItem.
            when (path) {
                "image_add" -> listener?.addImage(position)
                "video_add" -> listener?.addVideo(position)
                else -> listener?.showItem(position, it)
            }
        }
    }

    /**
     * Looks up the three child views once for each inflated row.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val ivPhoto = itemView.findViewById<BorderImageView>(R.id.iv_photo)
        val ivCancel = itemView.findViewById<ImageView>(R.id.iv_cancel)
        val iconVideo = itemView.findViewById<ImageView>(R.id.icon_video)
    }

    interface Listener {
        fun addImage(pos: Int)
        fun addVideo(pos: Int)
        fun showItem(pos: Int, view: View)
        fun deleteItem(pos: Int)
    }

    var listener: Listener? = null
}
