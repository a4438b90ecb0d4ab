/*
 * Shows local image files as square cells with a check icon that mirrors each item's selected
 * flag. Cell size is worked out once, when the adapter is built: a quarter of the window width
 * after five 10dp gaps. Images load straight from file paths with Glide caching turned off. Each
 * photo gets a transition name ending in its position. Photo taps and check taps go to
 * AlbumGalleryItemListener as separate callbacks.
 */
package com.prinero.single_coach_module.ui.main.mine.album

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AlbumGalleryItemBean
import java.io.File

class UserAlbumGalleryAdapter(val context: Context, var list: ArrayList<AlbumGalleryItemBean>) :
    RecyclerView.Adapter<UserAlbumGalleryAdapter.ViewHolder>() {

    fun resetData(list_: ArrayList<AlbumGalleryItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_album_gallery, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * With disk and memory caching both skipped, each bind decodes the file again.
     */
    var requestOptions:RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .placeholder(R.mipmap.placeholder)

    /**
     * Runs when the adapter is built, so the context must already be an Activity or the cast in
     * getWindowWidth throws.
     */
    var itemWidth = getWindowWidth()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.ivCheck.isSelected = bean.selected
        //相片
        Glide.with(context).load(File(bean.photoUrl)).apply(requestOptions).into(holder.ivPhoto)
        // Writes into the photo's existing layout params so each cell is itemWidth square.
        holder.ivPhoto.layoutParams.width = itemWidth
        holder.ivPhoto.layoutParams.height = itemWidth
        //设置动画
        holder.ivPhoto.transitionName = context.getString(R.string.transition_photo) + position
        holder.ivPhoto.setOnClickListener {
            listener?.itemClick(position,it)
        }
        holder.ivCheck.setOnClickListener {
            listener?.checkClick(position)
        }
    }

    /**
     * Five gaps cover both edges and the three spaces between four columns. For example, a width
     * of 1080 at density 3 gives 30*5=150, and (1080-150)/4 = 232, with integer division dropping
     * any remainder.
     */
    private fun getWindowWidth(): Int {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val paddingSpace = CommonUtil.dp2px(context,10F)*5
        return (dm.widthPixels-paddingSpace)/4
    }

    var listener:AlbumGalleryItemListener? = null
    /**
     * itemClick also passes the tapped photo view; checkClick passes only the position.
     */
    interface AlbumGalleryItemListener{
        fun itemClick(pos:Int,v:View)
        fun checkClick(pos:Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View = view
        val ivPhoto: ImageView = view.findViewById(R.id.photo)
        val ivCheck: ImageView = view.findViewById(R.id.iv_check)
        val ivPhotoFront: ImageView = view.findViewById(R.id.iv_photo_front)
    }
}
