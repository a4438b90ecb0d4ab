/*
 * Shows a grid of photo tiles from a list of image paths and reports taps to a Listener. An entry
 * equal to FitnessSignUpPresenter.IMAGE_ADD becomes an "add" tile with an icon. Any other entry is
 * loaded through Glide from CommonUtil.getImageUrl, with a placeholder while loading and on error.
 * canCancel decides whether real photos show a delete button. Callers swap in new data through
 * resetData, which redraws every tile.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_sign_up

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

class FitnessSignUpAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<FitnessSignUpAdapter.Holder>() {
    var listener: Listener? = null
    var options = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)
    var canCancel = true
    /**
     * Replaces the whole list and cancel mode together, then calls notifyDataSetChanged because
     * there is no per-item diff.
     */
    fun resetData(_list: ArrayList<String>, canCancel_: Boolean = true) {
        list = _list
        canCancel = canCancel_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_fitness_photo, parent, false)
        return Holder(view)
    }

    // At most six photos are shown
    override fun getItemCount(): Int {
        // With the presenter's list of six photos plus the trailing add entry (seven items), this
        // returns 6, so the add tile drops out once six photos are present.
        return if (list.size <= 6) list.size else 6
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = list[position]
        if (path == FitnessSignUpPresenter.IMAGE_ADD) {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
            holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
            holder.ivCancel.visibility = View.GONE
        } else {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(CommonUtil.getImageUrl(path)).apply(options).into(holder.ivPhoto)
            holder.ivCancel.visibility = if (canCancel) View.VISIBLE else View.GONE
        }
        // Each click hands the listener the position this tile was bound at. The listener decides
        // what deleting or adding means.
        holder.ivCancel.setOnClickListener {
            listener?.deleteItem(position)

        }
        // The path captured at bind time picks the action: the add tile asks for new images, and a
        // photo tile passes its view along, for example to show it enlarged.
        holder.ivPhoto.setOnClickListener {
            when (path) {
                FitnessSignUpPresenter.IMAGE_ADD -> {
                    listener?.addImage(position)
                }
                else -> {
                    listener?.showItem(position, it)
                }
            }
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val ivPhoto: BorderImageView = itemView.findViewById(R.id.iv_photo)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
    }

    interface Listener {
        fun deleteItem(pos: Int)
        fun showItem(pos: Int, view: View)
        fun addImage(pos: Int)
    }

}
