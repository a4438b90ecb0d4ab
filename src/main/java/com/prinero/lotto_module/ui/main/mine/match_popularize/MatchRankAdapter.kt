/*
 * Shows a ranked list of MatchRankBean rows in a RecyclerView. onCreateViewHolder inflates each
 * row, and onBindViewHolder passes the bean and its index to RankViewHolder.bindData, which fills
 * the row. The first three indexes get a medal image, and later rows show the rank number as text.
 * Names are masked before display. updateData swaps in a whole new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchRankBean

class MatchRankAdapter(val mContxt: Context, var dataList: ArrayList<MatchRankBean>) :
    RecyclerView.Adapter<MatchRankAdapter.RankViewHolder>() {

    /**
     * Replaces the list reference without copying it, and notifyDataSetChanged rebinds all rows.
     */
    fun updateData(list: ArrayList<MatchRankBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        val view =
            LayoutInflater.from(mContxt).inflate(R.layout.lt_item_match_rank, parent, false)
        return RankViewHolder(view)
    }

    inner class RankViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var iv_position: ImageView = itemView.findViewById(R.id.iv_position)
        var tv_position: TextView = itemView.findViewById(R.id.tv_position)
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_num: TextView = itemView.findViewById(R.id.tv_num)
        var tv_income: TextView = itemView.findViewById(R.id.tv_income)
        fun bindData(bean: MatchRankBean, position: Int) {
            // Both rank views are reset first because holders are recycled; otherwise a reused row
            // could keep a medal from an earlier index. The image goes INVISIBLE and keeps its
            // space, while the text goes GONE.
            iv_position.visibility = View.INVISIBLE
            tv_position.visibility = View.GONE
            // The medal follows the adapter index, not bean.rankNO, so first place must sit at
            // index 0.
            when (position) {
                0 -> {
                    iv_position.visibility = View.VISIBLE
                    iv_position.setImageResource(R.mipmap.lt_gold)
                }
                1 -> {
                    iv_position.visibility = View.VISIBLE
                    iv_position.setImageResource(R.mipmap.lt_silver)
                }
                2 -> {
                    iv_position.visibility = View.VISIBLE
                    iv_position.setImageResource(R.mipmap.lt_bronze)
                }
                else -> {
                    tv_position.visibility = View.VISIBLE
                }
            }
            ImageLoader.loadCircleOrTxt(mContxt, bean.headPath, iv_header, bean.name)
            // Set on every row, but only seen from index 3 on, where tv_position is visible.
            tv_position.text = bean.rankNO.toString()
            // A null name becomes empty. Longer names keep their first and last letter: "Alice"
            // gives "A*e" and "Bo" gives "B*o", while a one-letter name is shown as is.
            var name: String = bean.name?: ""
            if(name.length>1){
                name = name.substring(0, 1) + "*" + name.substring(name.length - 1, name.length)
            }
            tv_name.text = name
            tv_num.text = bean.inviteCount.toString()
            // Income is prefixed with a plus sign, so 12 shows as "+12".
            tv_income.text = "+${bean.income}"
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        // A null element is skipped by ?.run and is not bound.
        dataList[position]?.run {
            holder.bindData(this, position)
        }
    }
}
