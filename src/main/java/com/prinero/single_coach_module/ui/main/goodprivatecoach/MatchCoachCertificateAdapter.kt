/*
 * Shows up to six certificate photos from a list of path strings. The special entry "image_add"
 * becomes an add tile with the add icon, no delete button, and a tap that calls addImage. Every
 * other entry is loaded with Glide from CommonUtil.getImageUrl(path), and a tap calls showItem
 * with the tapped view. Delete taps call deleteItem with the position. The adapter never changes
 * the list itself; the listener's owner is expected to change it and then call resetData.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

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

class MatchCoachCertificateAdapter(val context: Context, var list: ArrayList<String>) :
    RecyclerView.Adapter<MatchCoachCertificateAdapter.Holder>() {
    interface Listener {
        fun addImage(pos: Int)
        fun deleteItem(pos: Int)
        fun showItem(pos: Int, view: View)
    }

    public var listener: Listener? = null
    var options: RequestOptions =
        RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)
    /**
     * Read on every bind, so changing it takes effect only after the rows are rebound.
     */
    var showDeleteIconFlag = true//是否显示删除按钮

    /**
     * Stores the given list itself rather than a copy, then rebinds every row.
     */
    fun resetData(_list: ArrayList<String>) {
        list = _list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_coach_certificate_photo, parent, false
        )
        return Holder(view)
    }

    override fun getItemCount(): Int {
        // Caps the count at six, e.g. a list of 8 paths shows indexes 0 to 5 and never binds 6 or
        // 7.
        return if (list.size <= 6) list.size else 6
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = list[position]
        // Set before the when so the add tile can override it to GONE; recycled holders need this
        // reset on every bind.
        holder.ivCancel.visibility = if (showDeleteIconFlag) View.VISIBLE else View.GONE
        when (path) {
            "image_add" -> {
                // Scale type is set in both branches because a recycled holder may still carry the
                // other tile's setting.
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
                holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
                holder.ivCancel.visibility = View.GONE
            }
            else -> {
                holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
                // options shows the placeholder while loading and if loading fails.
                Glide.with(context).load(CommonUtil.getImageUrl(path))
                    .apply(options).into(holder.ivPhoto)
            }
        }
        holder.ivCancel.setOnClickListener {
            // The position is captured at bind time, so after the list changes, a notify call is
            // needed before taps report current indexes.
            listener?.deleteItem(position)
        }
        holder.ivPhoto.setOnClickListener {
            // The add-tile check is repeated at tap time on the path captured during bind.
            when (path) {
                "image_add" -> listener?.addImage(position)
                else -> listener?.showItem(position, it)
            }
        }
    }

    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val ivPhoto: BorderImageView
        val ivCancel: ImageView

        /**
         * Both views are looked up once per holder and reused across binds.
         */
        init {
            ivPhoto = itemView.findViewById(R.id.iv_photo)
            ivCancel = itemView.findViewById(R.id.iv_cancel)
        }
    }
}
