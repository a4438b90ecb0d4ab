/*
 * Shows match ranking rows in a RecyclerView. The top three positions get medal images, and the
 * other rows show their rank number as text. The adapter inflates item_match_rank for each row and
 * passes the bean at that position to RankViewHolder.bindData, which fills every cell, including a
 * masked name. updateData swaps in a whole new list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchRankBean

class MatchRankAdapter(val mContxt: Context, var dataList: ArrayList<MatchRankBean>) :
    RecyclerView.Adapter<MatchRankAdapter.RankViewHolder>() {

    /**
     * Points the adapter at the given list object itself. notifyDataSetChanged then rebinds every
     * visible row, because no finer change information is given.
     */
    fun updateData(list: ArrayList<MatchRankBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        val view = LayoutInflater.from(mContxt).inflate(R.layout.item_match_rank, parent, false)
        return RankViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        dataList?.get(position)?.apply {
            holder.bindData(this, position)
        }
    }

    inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_position: ImageView = itemView.findViewById(R.id.iv_position)
        var tv_position: TextView = itemView.findViewById(R.id.tv_position)
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_num: TextView = itemView.findViewById(R.id.tv_num)
        var tv_income: TextView = itemView.findViewById(R.id.tv_income)

        /**
         * Both rank views are reset before the switch because holders are recycled. Without the
         * reset, a holder reused from a top-three row would keep its medal visible.
         */
        fun bindData(bean: MatchRankBean, position: Int) {
            iv_position.visibility = View.INVISIBLE
            tv_position.visibility = View.GONE
            // The medal is chosen by adapter position, not by rankNO. Position 0 gets gold even if
            // its rankNO is something else, and position 3 onward shows rankNO in tv_position.
            when (position) {
                0 -> {
                    iv_position.visibility = View.VISIBLE
                    iv_position.setImageResource(R.mipmap.gold)
                }
                1 -> {
                    iv_position.visibility = View.VISIBLE
                    iv_position.setImageResource(R.mipmap.silver)
                }
                2 -> {
                    iv_position.visibility = View.VISIBLE
                    iv_position.setImageResource(R.mipmap.bronze)
                }
                else ->{
                    tv_position.visibility = View.VISIBLE
                }
            }

            ImageLoader.loadCircleOrTxt(mContxt, bean.headPath, iv_header, bean.name)
            tv_position.text = bean.rankNO.toString()
            var name: String = bean.name ?: ""
            // Mask the name, keeping only its first and last character
            if (name.length > 1) {
                // For example, "Alice" becomes "A*e" and "Bo" becomes "B*o". A one-character name
                // is shown unchanged, and a null name is shown as an empty string.
                name = name.substring(0, 1) + "*" + name.substring(name.length - 1, name.length)
            }

            tv_name.text = name
            tv_num.text = bean.inviteCount.toString()
            tv_income.text = "+" + bean.income
        }
    }
}
