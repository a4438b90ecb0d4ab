/*
 * Shows local photo files in a grid of square cells with check marks. Each cell's side length is
 * computed once from the screen width. Images load from File paths with Glide without caching.
 * Taps on the photo or the check mark go to AlbumGalleryItemListener with the position. Each photo
 * view gets a transition name made of a string resource plus its position, so a shared-element
 * transition can match it.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AlbumGalleryItemBean

import java.io.File

class UserAlbumGalleryAdapter(val context: Context, var list: ArrayList<AlbumGalleryItemBean>) : RecyclerView.Adapter<UserAlbumGalleryAdapter.ViewHolder>() {

    var listener: AlbumGalleryItemListener? = null
    /**
     * Disk and memory caching are both off, so every bind decodes the file again.
     */
    var requestOptions =
            RequestOptions ().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.mipmap.placeholder)
    var itemWidth = getWindowWidth()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_album_gallery, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    fun resetData(list_: ArrayList<AlbumGalleryItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = list[position]
        holder.ivCheck.setSelected(itemBean.selected)

        Glide.with(context).load(File(itemBean.photoUrl)).apply(requestOptions).into(holder.ivPhoto)

        // Width and height get the same value, which keeps every cell square.
        holder.ivPhoto.layoutParams.width = itemWidth
        holder.ivPhoto.layoutParams.height = itemWidth

        holder.ivPhoto.transitionName = context.getString(R.string.lt_transition_photo) + position

        holder.ivPhoto.setOnClickListener { listener?.itemClick(position, it) }
        holder.ivCheck.setOnClickListener { listener?.checkClick(position) }
    }

    /**
     * Needs an Activity context for its window manager. It subtracts five 10dp gaps from the
     * screen width and splits the rest into four columns. At 1080px wide and density 3, (1080 -
     * 150) / 4 = 232px.
     */
    private fun getWindowWidth(): Int {
        val metrics = DisplayMetrics()
        val manager = (context as Activity).windowManager
        manager.defaultDisplay.getMetrics(metrics)
        return (metrics.widthPixels - CommonUtil.dp2px(context, 10f) * 5) / 4
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView
        val ivPhoto = itemView.findViewById<ImageView>(R.id.photo)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
        val ivPhotoFront = itemView.findViewById<ImageView>(R.id.iv_photo_front)
    }

    interface AlbumGalleryItemListener {
        fun itemClick(pos: Int, v: View)
        fun checkClick(pos: Int)
    }

}
