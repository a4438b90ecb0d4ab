/*
 * Shows match task rows in a RecyclerView, each with a header image and an arrow that toggles a
 * rule text. updateData swaps in a new list and redraws every row. Binding tags each arrow with
 * its position, so the click handler reads that row's bean, rotates the arrow from the bean's
 * first angle to its second, then swaps the two angles so the next click reverses the turn.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchTaskBean

class MatchTaskAdapter : RecyclerView.Adapter<MatchTaskAdapter.ContentViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, so bind can read it
     * without a lateinit error.
     */
    lateinit var mContext: Context

    var dataList: ArrayList<MatchTaskBean> = arrayListOf()

    /**
     * Keeps the caller's list by reference rather than copying it, and then redraws every row.
     */
    fun updateData(list: ArrayList<MatchTaskBean>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        val ll = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_match_task, parent, false)
        return ContentViewHolder(ll)
    }

    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        var btn_opration: TextView = itemView.findViewById(R.id.btn_opration)
        var tv_rule: TextView = itemView.findViewById(R.id.tv_rule)

        fun bind(bean: MatchTaskBean, position: Int) {
            ImageLoader.setHeadImageResource("", mContext, iv_header)
            iv_arrow.tag = position
            iv_arrow.setOnClickListener { v ->
                val posi = v.tag as Int
                val item = dataList[posi]
                // With a bean of (0, 180), the first click shows the rule and turns the arrow from
                // 0 to 180, and the swap leaves (180, 0). The next click hides the rule and turns
                // it back to 0.
                if(item.fromDegress == 0f){
                    tv_rule.visibility = View.VISIBLE
                }else{
                    tv_rule.visibility = View.GONE
                }
                rotateArrow(item.fromDegress,item.toDegress,iv_arrow)
                var temp = bean.fromDegress
                item.fromDegress = item.toDegress
                item.toDegress = temp
            }
        }
    }

    fun rotateArrow(fromDegress:Float,toDegress:Float,iv:ImageView){
        val animator = ObjectAnimator.ofFloat(iv, "rotation", fromDegress, toDegress)
        animator.setDuration(200)
        animator.start()
    }

    /**
     * Each position gets its own view type, so a holder is never reused for a different row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
