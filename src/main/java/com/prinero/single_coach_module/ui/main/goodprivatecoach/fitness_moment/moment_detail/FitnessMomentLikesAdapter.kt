/*
 * Shows a compact row of likers' avatars from a list of image URLs, capped at six cells. When
 * there are more than five URLs, the sixth cell shows the tv_end text in place of an avatar.
 * resetData replaces the whole list and refreshes every cell.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R

import java.util.ArrayList

class FitnessMomentLikesAdapter(val context: Context,
                                var list: ArrayList<String>)
    : RecyclerView.Adapter<FitnessMomentLikesAdapter.ViewHolder>(){


    fun resetData(_list:ArrayList<String>){
        list = _list
        notifyDataSetChanged()
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_moment_like, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // For example, 8 URLs give 6 cells, 5 URLs give 5 cells, and an empty list gives none.
        return if (list.size > 5) 6 else list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url = list[position]
        // Position 5 exists only when the list has more than five entries, so list[position] stays
        // in range. Both visibilities are set in each branch because holders are recycled.
        if (position == 5) {
            // 最后一个显示
            holder.tv_end.visibility = View.VISIBLE
            holder.avatar.visibility = View.GONE
        } else {
            ImageLoader.setHeadImageResource(
                CommonUtil.getImageUrl(url),
                context,
                holder.avatar
            )
            holder.tv_end.visibility = View.GONE
            holder.avatar.visibility = View.VISIBLE
        }
    }


    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_end: TextView = itemView.findViewById(R.id.tv_end)
    }
}
