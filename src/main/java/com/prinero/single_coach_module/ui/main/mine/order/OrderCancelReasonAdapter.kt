/*
 * Binds a list of local image paths for an order-cancel form into photo cells. The sentinel entry
 * "iconAdd" draws a gray add icon with no remove button, and every other entry loads its file
 * through Glide. Taps on a photo and on its remove icon go to the listener with the bound
 * position, so whoever owns the list must keep it in the same order. resetData stores the given
 * list itself and rebinds every cell.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.single_coach_module.R

import java.io.File

class OrderCancelReasonAdapter(val context: Context, var list: ArrayList<String>) :
    RecyclerView.Adapter<OrderCancelReasonAdapter.ViewHolder>() {

    var listener: OrderCancelReasonListener? = null

    /**
     * Shared Glide options: the placeholder shows while a file loads and stays if loading fails.
     */
    var options = RequestOptions()
        .error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)
    fun resetData(list_: ArrayList<String>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_order_cancel_reason, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = list[position]
        // "iconAdd" marks the trailing add-photo slot
        if (path == "iconAdd") {
            holder.ivPhoto.setImageResource(R.mipmap.icon_add_gray)
            holder.ivCancel.visibility = View.GONE
        } else {
            holder.ivCancel.visibility = View.VISIBLE
            // The position is captured at bind time, so it refers to the list as it stood at the
            // last rebind.
            holder.ivCancel.setOnClickListener {
                listener?.cancelItem(it, position)
            }

            val file = File(path)
            if (file.exists()) {
                Glide.with(context).load(file).apply(options).into(holder.ivPhoto)
            }
        }
        // Both the add slot and real photos report taps here, and the listener tells them apart by
        // position.
        holder.ivPhoto.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto = itemView.findViewById<ImageView>(R.id.iv_photo)
        val ivCancel = itemView.findViewById<ImageView>(R.id.iv_cancel)
    }

    interface OrderCancelReasonListener {
        fun itemClick(v: View, pos: Int)
        fun cancelItem(v: View, pos: Int)
    }
}
