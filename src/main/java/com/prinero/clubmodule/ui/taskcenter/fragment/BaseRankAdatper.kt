/*
 * Shows a list of RankBean rows in a RecyclerView. Each row is inflated from item_rank, and its
 * holder fills the avatar, name, percentage and position text from the bean at that position.
 */
package com.prinero.clubmodule.ui.taskcenter.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.RankBean
import com.prinero.commonlib.util.ImageLoader

class BaseRankAdatper(private val context: Context, private val rankBeanList: List<RankBean>?) : RecyclerView.Adapter<BaseRankAdatper.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! holds up because getItemCount returns 0 for a null list, so RecyclerView binds
        // rows only when the list is non-null and the position is below its size.
        holder.bind(context, rankBeanList!![position])
    }

    override fun getItemCount(): Int {
        return rankBeanList?.size ?: 0
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var iv_rank: ImageView? = null
        private val iv_header: ImageView = view.findViewById(R.id.iv_header)
        private val tv_name: TextView = view.findViewById(R.id.tv_name)
        private val tv_completed_precent: TextView = view.findViewById(R.id.tv_completed_precent)
        private val tv_rank: TextView = view.findViewById(R.id.tv_rank)

        /**
         * The context comes from the adapter and is used only to load the avatar into iv_header.
         */
        fun bind(context: Context, rankBean: RankBean) {
            ImageLoader.setHeadImageResource(rankBean.headImg, context, iv_header)
            tv_name.text = rankBean.name
            // The percentage is stored as text, so a value such as "95" is shown as "95%".
            tv_completed_precent.text = rankBean.completedPrecent+"%"
            tv_rank.text = rankBean.tvRankPosition
        }
    }
}
