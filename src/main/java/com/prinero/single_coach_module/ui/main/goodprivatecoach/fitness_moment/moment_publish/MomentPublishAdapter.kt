/*
 * Shows the pictures and videos picked for a moment as a grid, where an entry whose url equals the
 * presenter's IMAGE_ADD is drawn as an add cell. For each position, onBindViewHolder decides
 * whether to draw the add cell, a video snapshot with a badge, or an image. It sends taps back
 * through Listener: delete, add or show. resetData swaps the whole list in and redraws every cell.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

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
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

/**
 * The list shown is expected to come from the presenter's combinationImageFiles, so the last entry
 * can be the add cell.
 */
class MomentPublishAdapter(
    val context: Context, var list: ArrayList<FileBean>
) : RecyclerView.Adapter<MomentPublishAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * Every Glide load shares these options, so the placeholder shows while a file loads and also
     * when it fails.
     */
    var options = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)

    /**
     * The new list reference replaces the old one without being copied, and every cell is rebound
     * without any diffing.
     */
    fun resetData(_list: ArrayList<FileBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(R.layout.item_fitness_photo, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Every entry in list, including the add cell, is shown.
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // The add cell is recognised only by its url string, so its type is ignored.
        if (item.url == MomentPublishPresenter.IMAGE_ADD) {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
            holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
            holder.ivCancel.visibility = View.GONE
            holder.icon_video.visibility = View.GONE
        } else {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            // Type 1 marks a video, which is shown by a snapshot URL built from the file url. Any
            // other type is loaded as an image.
            if (item.type == 1) {
                holder.icon_video.visibility = View.VISIBLE
                Glide.with(context).load(CommonUtil.getVideoSnapShotUrl(item.url))
                    .apply(options)
                    .into(holder.ivPhoto)
            } else {
                Glide.with(context).load(CommonUtil.getImageUrl(item.url))
                    .apply(options)
                    .into(holder.ivPhoto)
                holder.icon_video.visibility = View.GONE
            }
            holder.ivCancel.visibility = View.VISIBLE
        }
        // The position captured when the cell was bound is passed on as-is.
        holder.ivCancel.setOnClickListener { listener?.deleteItem(position) }
        holder.ivPhoto.setOnClickListener {
            // The same url check as in binding decides whether a tap adds a file or opens the
            // tapped item.
            if (item.url == MomentPublishPresenter.IMAGE_ADD) {
                listener?.addImage(position)
            } else {
                listener?.showItem(position, it)
            }
        }
    }

    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {

        val ivPhoto: BorderImageView = _itemView.findViewById(R.id.iv_photo)

        val ivCancel: ImageView = _itemView.findViewById(R.id.iv_cancel)

        val icon_video: ImageView = _itemView.findViewById(R.id.icon_video)

    }

    /**
     * The adapter's host implements this interface and gets positions in list, with the tapped
     * view for showItem.
     */
    interface Listener {

        fun deleteItem(pos: Int)

        fun showItem(pos: Int, view: View)

        fun addImage(pos: Int)

    }


}
