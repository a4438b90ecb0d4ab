/*
 * Shows a list of match task rows in which tapping a row's arrow shows or hides its rule text and
 * rotates the arrow. The fragment hands a list to updateData. RecyclerView then creates holders,
 * which store the parent context in mContext, and bind attaches a click listener to each arrow. On
 * a click the listener finds the row's bean by the tag position, picks the rule's visibility from
 * the bean's start angle, animates with rotateArrow and then swaps the bean's two angles, so the
 * open or closed state lives in the bean.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchTaskBean

import java.util.ArrayList

class MatchTaskAdapter:RecyclerView.Adapter<MatchTaskAdapter.ContentViewHolder>(){
    var dataList=ArrayList<MatchTaskBean>()
    lateinit var mContext:Context
    /**
     * Replaces the list reference and redraws every row.
     */
    fun updateData(list:ArrayList<MatchTaskBean>){
        this.dataList=list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // Stored here because bind and the image loader need a Context, and holders are always
        // created before they are bound.
        mContext=parent.context
        return ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_match_task,parent,false))
    }
    override fun getItemCount()=if(dataList.isNotEmpty()) dataList.size else 0

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position],position)
    }
    inner class ContentViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        var btn_opration: TextView = itemView.findViewById(R.id.btn_opration)
        var tv_rule: TextView = itemView.findViewById(R.id.tv_rule)
        fun bind(bean: MatchTaskBean,position: Int){
            ImageLoader.setHeadImageResource("",mContext,iv_header)
            iv_arrow.tag=position
            iv_arrow.setOnClickListener {
                val temp=dataList[it.tag as Int]
                // A start angle of 0 marks a closed row, so this click opens it. For example,
                // 0→180 shows tv_rule, and after the swap the next click runs 180→0 and hides it.
                if(temp.fromDegress==0f){
                    tv_rule.visibility=View.VISIBLE
                }else{
                    tv_rule.visibility=View.GONE
                }
                rotateArrow(temp.fromDegress,temp.toDegress,iv_arrow)
                // swap the angles so the next click rotates back
                val tem=bean.fromDegress
                temp.fromDegress=temp.toDegress
                temp.toDegress=tem

            }
        }

    }
    /**
     * Animates the view's rotation property from one angle to the other over 200 ms.
     */
    fun rotateArrow(fromDegress:Float,toDegress:Float,iv:ImageView){
        val anim = ObjectAnimator.ofFloat(iv, "rotation", fromDegress, toDegress)
        anim.setDuration(200)
        anim.start()
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses one row's holder for
     * another row.
     */
    override fun getItemViewType(position: Int)=position

}
