/*
 * Shows a list of image path strings as photo cells. Each path goes through CommonUtil.getImageUrl
 * and is loaded by Glide, with the placeholder image shown while loading and on error. resetData
 * swaps the whole list and redraws every row. A tap on a photo is passed to the optional listener
 * with the row position and the tapped view.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_team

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

class FitnessTeamAdapter(val context: Context, var list: ArrayList<String>) :
    RecyclerView.Adapter<FitnessTeamAdapter.Holder>() {
    /**
     * Built once and reused on every bind, so all loads share the same placeholder and error
     * image.
     */
    var options = RequestOptions()
        .error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)
    interface Listener {
        fun showItem(pos: Int, view: View)
    }

    fun resetData(_list: ArrayList<String>){
        this.list = _list
        notifyDataSetChanged()
    }
    /**
     * Stays null until a caller assigns it, and taps do nothing while it is null.
     */
    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_fitness_photo, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val s = list[position]
        holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP)
        Glide.with(context).load(CommonUtil.getImageUrl(s)).apply(options).into(holder.ivPhoto)

        // The cancel icon in the item layout is hidden on every bind, so cells here only show
        // photos.
        holder.ivCancel.visibility = View.GONE
        holder.ivPhoto.setOnClickListener {
            listener?.showItem(position, it)
        }
    }


    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val ivPhoto = _itemView.findViewById<BorderImageView>(R.id.iv_photo)
        val ivCancel = _itemView.findViewById<ImageView>(R.id.iv_cancel)
    }
}
