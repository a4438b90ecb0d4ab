/*
 * Shows appeal photo paths in a grid. The sentinel entry "iconAdd" becomes an add tile with no
 * remove button, and every other entry is loaded as a local image file with a remove button. Taps
 * are not handled here; they are passed, with the position bound at that time, to
 * AppealItemListener.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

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
import java.util.ArrayList

class AppealAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<AppealAdapter.ViewHolder>() {

    var listener: AppealItemListener? = null
    /**
     * The same placeholder image is shown while loading and on error.
     */
    var options: RequestOptions = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)

    /**
     * Swaps the list reference and refreshes every row, with no diffing.
     */
    fun resetData(list_: ArrayList<String>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_appeal, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val path = list[position]
        // The sentinel match is an exact string comparison.
        if (path == "iconAdd") {
            holder.ivPhoto.setImageResource(R.mipmap.lt_icon_add_gray)
            holder.ivCancel.visibility = View.GONE
        } else {
            holder.ivCancel.visibility = View.VISIBLE
            holder.ivCancel.setOnClickListener {
                // Passes the position captured at bind time, which stays current because resetData
                // rebinds all rows.
                listener?.cancelItem(it, position)
            }

            val file = File(path)
            // When the file is missing, Glide is not called and the ImageView keeps whatever it
            // already shows.
            if (file.exists()) {
                Glide.with(context).load(file).apply(options).into(holder.ivPhoto)
            }
        }
        // This is set on every row, including the add tile, and the listener decides what a tap
        // means.
        holder.ivPhoto.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto: ImageView = itemView.findViewById(R.id.iv_photo)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
    }

    interface AppealItemListener {
        fun itemClick(v: View, pos: Int)
        fun cancelItem(v: View, pos: Int)
    }
}
