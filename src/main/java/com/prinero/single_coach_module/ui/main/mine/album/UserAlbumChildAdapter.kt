/*
 * Fills one group's photo grid. Each cell loads its image with Glide from the URL made by
 * CommonUtil.getImageUrl, with a placeholder and a cross-fade. A check icon shows each photo's
 * selected flag and is visible only while selectedMode is on. Taps go to PhotoListener with the
 * cell position. The owning adapter sets the listener after building this adapter.
 */
package com.prinero.single_coach_module.ui.main.mine.album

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AlbumBean

class UserAlbumChildAdapter(
    val context: Context,
    var list: ArrayList<AlbumBean>,
    var selectedMode: Boolean = false
) :
    RecyclerView.Adapter<UserAlbumChildAdapter.Holder>() {

    /**
     * Replaces the list reference and redraws every cell.
     */
    fun resetData(_list: ArrayList<AlbumBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_album_child, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //渐显动画和占位图
    private val mDrawableTransitionOptions: DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
    /**
     * Sets only a placeholder, shown until the image arrives; shared by all binds.
     */
    private var requestOptionsCircle: RequestOptions = RequestOptions().placeholder(R.mipmap.placeholder)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        Glide.with(context).load(CommonUtil.getImageUrl(bean.photoPath)).apply(requestOptionsCircle)
            .transition(mDrawableTransitionOptions).into(holder.photo)
        // A null selected flag counts as unselected.
        holder.ivCheck.isSelected = bean.selected==true
        // GONE leaves no space for the icon when not selecting.
        holder.ivCheck.visibility = if(selectedMode) View.VISIBLE else View.GONE
        // The listener is read at click time, so one set after binding still gets taps; position
        // is fixed at bind time.
        holder.itemView_.setOnClickListener {
            listener?.photoClick(it,position)
        }
    }

    inner class Holder(view: View):RecyclerView.ViewHolder(view){
        val itemView_: View = view
        val photo:ImageView = view.findViewById(R.id.photo)
        val ivCheck:ImageView = view.findViewById(R.id.iv_check)
    }

    var listener:PhotoListener? = null
    interface PhotoListener{
        fun photoClick(v:View,pos:Int)
    }
}
