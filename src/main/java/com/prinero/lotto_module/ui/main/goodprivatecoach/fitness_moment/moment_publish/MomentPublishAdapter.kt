/*
 * Shows the selected moment files as a grid of tiles. An entry whose url equals
 * MomentPublishPresenter.IMAGE_ADD is drawn as an add button; any other entry loads a thumbnail
 * through Glide. That thumbnail is a video snapshot for type 1 and an image otherwise. resetData
 * swaps in a new list and redraws it, and a list shaped like the one combinationImageFiles builds
 * has that sentinel last. Taps are passed to the Listener with the tapped position, and the host
 * decides what to do with them.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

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
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class MomentPublishAdapter(val context: Context, var list: ArrayList<FileBean>) :
    RecyclerView.Adapter<MomentPublishAdapter.Holder>() {
    /**
     * When this is null, taps on a tile are ignored.
     */
    var listener: Listener? = null
    /**
     * The same placeholder is shown while a thumbnail loads and when loading fails.
     */
    var options = RequestOptions().error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)

    /**
     * Keeps the passed list itself instead of copying it, then redraws every tile.
     */
    fun resetData(_list: ArrayList<FileBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.lt_item_fitness_photo, parent, false)
        return Holder(itemView)
    }

    override fun getItemCount(): Int {
        // Every entry in list, including the add tile, is shown as a row.
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val url = bean.url
        // The add tile shows the icon centered at its own size and hides both the delete button
        // and the video badge.
        if (url == MomentPublishPresenter.IMAGE_ADD) {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
            holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
            holder.ivCancel.visibility = View.GONE
            holder.icon_video.visibility = View.GONE
        } else {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            // Visibility and scale type are set in every branch because recycled holders keep
            // whatever state a previous file left on them.
            when (bean.type) {
                1 -> {
                    holder.icon_video.visibility = View.VISIBLE
                    Glide.with(context)
                        .load(CommonUtil.getVideoSnapShotUrl(url))
                        .apply(options)
                        .into(holder.ivPhoto)
                }
                else -> {
                    Glide.with(context)
                        .load(CommonUtil.getImageUrl(url))
                        .apply(options)
                        .into(holder.ivPhoto)
                    holder.icon_video.visibility = View.GONE
                }
            }
            holder.ivCancel.visibility = View.VISIBLE
        }
        // Both handlers are set again on each bind, so each one reports the position from this
        // bind.
        holder.ivCancel.setOnClickListener { listener?.deleteItem(position) }
        // On the add tile a tap asks for new files; on a file tile it reports the tapped view so
        // the host can preview that item.
        holder.ivPhoto.setOnClickListener {
            when (url) {
                MomentPublishPresenter.IMAGE_ADD -> {
                    listener?.addImage(position)
                }
                else -> {
                    listener?.showItem(position, it)
                }
            }
        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search for them
     * again.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val ivPhoto: BorderImageView = itemView.findViewById(R.id.iv_photo)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
        val icon_video: ImageView = itemView.findViewById(R.id.icon_video)
    }

    /**
     * Callbacks from the adapter to its host; every one receives the adapter position of the
     * tapped tile.
     */
    interface Listener {
        fun deleteItem(pos: Int)
        fun showItem(pos: Int, view: View)
        fun addImage(pos: Int)
    }
}
