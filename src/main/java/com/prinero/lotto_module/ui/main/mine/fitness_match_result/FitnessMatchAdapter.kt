/*
 * Shows a list of image URL strings as photo rows, each loaded with Glide from the string after it
 * passes through CommonUtil.getImageUrl, using one placeholder for both loading and failure. The
 * host replaces the data with resetData and receives photo taps through the optional listener,
 * which gets the bound position and the tapped view. The cancel icon from the row layout is hidden
 * on every bind, so rows here can only be viewed and tapped.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_match_result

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

class FitnessMatchAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<FitnessMatchAdapter.Holder>() {

    /**
     * The new list is assigned by reference, so later changes the caller makes to it appear after
     * the next notify; notifyDataSetChanged rebinds every visible row.
     */
    fun resetData(_list: ArrayList<String>) {
        list = _list
        notifyDataSetChanged()
    }

    var listener: Listener? = null

    interface Listener {
        fun showItem(pos: Int, view: View)
    }

    /**
     * Shared by every bind, so all rows show the same placeholder image while loading and after a
     * load error.
     */
    var options: RequestOptions = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_fitness_photo, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = list[position]
        // Set on each bind because holders are reused between rows.
        holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(CommonUtil.getImageUrl(url)).apply(options).into(holder.ivPhoto)
        holder.ivCancel.visibility = View.GONE
        // The position is captured when the row is bound and passed unchanged to the listener on
        // tap; nothing is reported when no listener is set.
        holder.ivPhoto.setOnClickListener { v ->
            listener?.showItem(position, v)
        }
    }

    inner class Holder : RecyclerView.ViewHolder {
        val _itemView: View
        val ivPhoto: BorderImageView
        val ivCancel: ImageView

        constructor(itemView: View) : super(itemView) {
            this._itemView = itemView
            this.ivPhoto = itemView.findViewById(R.id.iv_photo)
            this.ivCancel = itemView.findViewById(R.id.iv_cancel)
        }
    }

}
