/*
 * Shows the cancel-reason photo grid, where each list entry is either a local file path drawn
 * through Glide or the add-slot marker. Taps on a photo and on its remove button go to an optional
 * listener along with the bound position. The hosting screen sets that listener, and resetData
 * swaps the whole list and redraws it.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.lotto_module.R

import java.io.File

class OrderCancelReasonAdapter(val context: Context, var list:ArrayList<String>) :
        RecyclerView.Adapter<OrderCancelReasonAdapter.ViewHolder>() {

    /**
     * Every photo load shares these options, so a file that is still loading or fails to load
     * shows the same placeholder image.
     */
    var options =
            RequestOptions()
                    .error(R.mipmap.placeholder)//加载错误之后的错误图
                    .placeholder(R.mipmap.placeholder)//设置占位图
    /**
     * Stays null until the host assigns it, and clicks are ignored until then.
     */
    var listener:OrderCancelReasonListener? = null

    /**
     * Stores the caller's list reference rather than a copy, so later changes to list_ appear on
     * the next bind.
     */
    fun resetData(list_:ArrayList<String>) {
        this.list = list_
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.lt_item_order_cancel_reason, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tvs = list[position]
        // "iconAdd" marks the trailing add-photo slot
        if(tvs == "iconAdd"){
            holder.ivPhoto.setImageResource(R.mipmap.lt_icon_add_gray)
            // The add slot has nothing to remove, so its cancel button is hidden. The else branch
            // sets it visible again because a recycled holder keeps its previous visibility.
            holder.ivCancel.visibility = View.GONE
        }else{
            holder.ivCancel.visibility = View.VISIBLE
            holder.ivCancel.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener?.cancelItem(v,position)
                }
            })
            val file = File(tvs)
            // No load is started for a path that does not exist on disk.
            if(file.exists()){
                Glide.with(context).load(file).apply(options).into(holder.ivPhoto)
            }
        }
        // This is set for every entry, including the add slot, so the listener tells from the
        // position what a tap means.
        holder.ivPhoto.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.itemClick(v,position)
            }
        })

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto = itemView.findViewById<ImageView>(R.id.iv_photo)
        val ivCancel = itemView.findViewById<ImageView>(R.id.iv_cancel)

    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    interface OrderCancelReasonListener{
        fun cancelItem(v: View?,pos:Int)
        fun itemClick(v: View?,pos:Int)
    }
}
