/*
 * Fills one group's photo grid. Each cell loads its image with Glide behind a placeholder and a
 * cross-fade, and shows a check mark whose selected state comes from the photo's own flag. The
 * check mark is visible only when the adapter was created in selection mode. A tap anywhere on a
 * cell reports the cell's view and position to PhotoListener.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AlbumBean

class UserAlbumChildAdapter(val context: Context, var list: ArrayList<AlbumBean>,
                            var selectedMode: Boolean = false) : RecyclerView.Adapter<UserAlbumChildAdapter.Holder>() {
    var listener: PhotoListener? = null

    fun resetData(_list: java.util.ArrayList<AlbumBean>) {
        list = _list
        notifyDataSetChanged()
    }

    private val mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
    /**
     * Built once per adapter and reused for every cell; the placeholder shows until the image has
     * loaded.
     */
    private var requestOptionsCircle = RequestOptions().placeholder(R.mipmap.placeholder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_album_child, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        Glide.with(context).load(CommonUtil.getImageUrl(bean.photoPath))
                .apply(requestOptionsCircle).transition(mDrawableTransitionOptions)
                .into(holder.photo)

        // A null selected flag counts as not selected, the same as false.
        holder.ivCheck.isSelected = bean.selected == true

        holder.ivCheck.visibility = if(selectedMode) View.VISIBLE else View.GONE

        // The listener is read at click time, so one assigned after binding, as UserAlbumAdapter
        // does, still receives the click.
        holder.itemView_.setOnClickListener { v -> listener?.photoClick(v, position) }

    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemView_ = itemView
        val photo = itemView.findViewById<ImageView>(R.id.photo)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    }

    interface PhotoListener {
        fun photoClick(v: View, pos: Int)
    }

}
