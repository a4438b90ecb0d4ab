/*
 * Shows up to six certificate photos. An entry whose path equals "image_add" becomes an add-photo
 * button, and any other path is loaded with Glide through CommonUtil.getImageUrl.
 * showDeleteIconFlag turns the delete icon on or off for photo entries, and the add entry never
 * shows it. Taps are passed to Listener along with the bound position: the add entry calls
 * addImage, a photo calls showItem with the tapped view, and the cancel icon calls deleteItem.
 * resetData swaps in a new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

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

class MatchCoachCertificateAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<MatchCoachCertificateAdapter.Holder>(){

    var showDeleteIconFlag: Boolean = true
    var listener: Listener? = null
    /**
     * The same placeholder image is used while loading and when a load fails, and these options
     * are shared by every photo load.
     */
    var options = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)

    fun resetData(_list: ArrayList<String>) {
        // Stores the caller's list object itself rather than copying its contents.
        list = _list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_coach_certificate_photo, parent, false)
        return Holder(view)
    }

    // at most six certificate photos are shown
    override fun getItemCount(): Int {
        // Example: with 8 entries the count is 6, so the entries at index 6 and 7 are never bound.
        return if(list.size <= 6) list.size else 6
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = list[position]

        // This is set on every bind, before the path check, because holders get reused. Without
        // it, a holder that last showed the add entry would keep its cancel icon hidden when it is
        // reused for a photo.
        holder.ivCancel.visibility = if(showDeleteIconFlag) View.VISIBLE else View.GONE
        // "image_add" marks the add-photo button entry
        when (path) {
            "image_add" -> {
                // The scale type is also set again on each bind, so a reused holder does not keep
                // the setting from the other kind of entry.
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
                holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
                holder.ivCancel.visibility = View.GONE
            }
            else -> {
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(CommonUtil.getImageUrl(path)).apply(options).into(holder.ivPhoto)
            }
        }
        holder.ivCancel.setOnClickListener{
            // The position passed here is the one that was bound, captured when the listener was
            // set.
            listener?.deleteItem(position)
        }
        holder.ivPhoto.setOnClickListener {
            when (path) {
                "image_add" -> {
                    listener?.addImage(position)
                }
                else -> {
                    listener?.showItem(position, it)
                }
            }
        }
    }

    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val ivPhoto = _itemView.findViewById<BorderImageView>(R.id.iv_photo)
        val ivCancel = _itemView.findViewById<ImageView>(R.id.iv_cancel)
    }

    interface Listener {
        fun addImage(pos: Int)
        fun showItem(pos: Int, view: View)
        fun deleteItem(pos: Int)
    }
}
