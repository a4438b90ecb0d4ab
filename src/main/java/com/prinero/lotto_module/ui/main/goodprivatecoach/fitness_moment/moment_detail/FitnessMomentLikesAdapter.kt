/*
 * Shows up to five liker avatars from a list of image URLs, plus an end marker as a sixth row when
 * there are more than five.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R

class FitnessMomentLikesAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<FitnessMomentLikesAdapter.ViewHolder>() {

    /**
     * Swaps in the new list reference and redraws every row.
     */
    fun resetData(_list: ArrayList<String>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_moment_like, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Eight URLs give 6 rows, five avatars and the marker; exactly five give 5 rows and no
        // marker.
        return if (list.size > 5) 6 else list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // At position 5 the URL is read but not shown. The read stays in bounds because that row
        // exists only when list has more than five entries.
        val headUrl = list.get(position)
        if (position == 5) {
            holder.tv_end.visibility = View.VISIBLE
            holder.avatar.visibility = View.GONE
        } else {
            // The cast needs ImageOrTxtCircleView to be an ImageView. Both visibilities are set in
            // each branch because recycled holders keep the previous row's state.
            ImageLoader.setHeadImageResource(CommonUtil.getImageUrl(headUrl), context, holder.avatar as ImageView)
            holder.tv_end.visibility = View.GONE
            holder.avatar.visibility = View.VISIBLE
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_end: TextView = itemView.findViewById(R.id.tv_end)
    }


}
