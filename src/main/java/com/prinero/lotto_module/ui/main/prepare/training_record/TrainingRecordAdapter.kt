/*
 * Shows a list of FileBean entries as thumbnails, where the url values "image_add" and "video_add"
 * act as add buttons and any other url is loaded through Glide with a delete button. Every click
 * is handed to an optional Listener, so the adapter keeps no selection or editing state of its
 * own. The only state shared across binds is the list reference and the listener. resetData swaps
 * in a new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record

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

import java.util.ArrayList

/**
 * list is read on every bind, so changing it in place needs a notify call to show up.
 */
class TrainingRecordAdapter(val context: Context, var list: ArrayList<FileBean>) : RecyclerView.Adapter<TrainingRecordAdapter.Holder>() {

    /**
     * While null, every click does nothing, since each callback uses a safe call.
     */
    private var listener: Listener? = null
    /**
     * Glide's frame() takes microseconds, so video thumbnails come from 100000 µs (0.1 s) in; the
     * placeholder also covers failed loads.
     */
    var options = RequestOptions()
        .frame(1000 * 100L)
        .error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)

    fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds all rows.
     */
    fun resetData(_list: ArrayList<FileBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_training_record, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val path = bean.url

        // Holders are reused, so every branch sets scaleType and both overlay visibilities again
        // to clear state left from an earlier row.
        when (path) {
            "image_add" -> {
                holder.ivPhoto.run {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageResource(R.drawable.svg_cion_add)
                }
                holder.ivCancel.visibility = View.GONE
                holder.iconVideo.visibility = View.GONE
            }
            "video_add" -> {
                holder.ivPhoto.run {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageResource(R.drawable.svg_cion_video)
                }
                holder.ivCancel.visibility = View.GONE
                holder.iconVideo.visibility = View.GONE
            }
            else -> {
                // 是视频 就添加icon_video
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
                // The raw url is first passed through CommonUtil.getImageUrl, then loaded with the
                // shared options.
                Glide.with(context)
                    .load(CommonUtil.getImageUrl(path))
                    .apply(options)
                    .into(holder.ivPhoto)
                holder.ivCancel.visibility = View.VISIBLE
                // 1 是视频
                holder.iconVideo.visibility = if (bean.type == 1) View.VISIBLE else View.GONE
            }
        }

        // 监听事件
        holder.ivCancel.setOnClickListener {
            // 删除图片
            listener?.deleteItem(position)
        }

        // The same url decides the callback: the two add markers ask for new media, and anything
        // else opens the item with its view and bean.
        holder.ivPhoto.setOnClickListener {
            when (path) {
                "video_add" -> listener?.addVideo(position)
                "image_add" -> listener?.addImage(position)
                else -> listener?.showItem(position, it as ImageView, bean)
            }
        }
    }

    class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val ivPhoto = _itemView.findViewById<BorderImageView>(R.id.iv_photo)
        val ivCancel = _itemView.findViewById<ImageView>(R.id.iv_cancel)
        val iconVideo = _itemView.findViewById<ImageView>(R.id.icon_video)
    }

    /**
     * Each callback gets the position captured when the row was bound.
     */
    interface Listener {
        fun deleteItem(pos: Int)
        fun showItem(pos: Int, view: ImageView, bean: FileBean)
        fun addVideo(pos: Int)
        fun addImage(pos: Int)
    }
}
