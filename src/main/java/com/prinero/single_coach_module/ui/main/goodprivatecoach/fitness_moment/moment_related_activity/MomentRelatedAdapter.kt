/*
 * Binds competition areas to rows that show the name, a joined or not-joined hint, and a check
 * mark taken from each bean's selected flag. Row clicks are passed with their position to the
 * listener. The adapter never changes the selection itself, so callers must update the beans and
 * call resetData to redraw.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

class MomentRelatedAdapter(val context: Context,var list: ArrayList<FitnessCompetitionAreaBean>) : RecyclerView.Adapter<MomentRelatedAdapter.Holder>() {
    var listener:Listener? = null

    /**
     * Replaces the list by reference and redraws every row, so later changes to the passed list
     * show on the next redraw.
     */
    fun resetData(_list: ArrayList<FitnessCompetitionAreaBean>){
        this.list=_list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder
    =Holder(LayoutInflater.from(context).inflate(R.layout.item_competition_area,parent,false))


    override fun getItemCount(): Int =list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        list[position].run {
            holder.tv_area.text=this.name
            // A hasJoin value of 1 means joined; any other value shows the not-joined hint.
            holder.tv_area_tips.text=if(hasJoin==1)"你已经参加该赛区的比赛" else "你暂未参加该赛区的比赛"
            holder.iv_check.isSelected=selected
        }

        holder._itemView.setOnClickListener { v->
            listener?.itemClick(v, position)
        }
    }



    inner class Holder(val _itemView: View): RecyclerView.ViewHolder(_itemView){
        val tv_area:TextView=_itemView.findViewById(R.id.tv_area)
        val tv_area_tips:TextView=_itemView.findViewById(R.id.tv_area_tips)
        val iv_check:ImageView=itemView.findViewById(R.id.iv_check)
    }

    interface Listener{
        fun itemClick(v:View,pos:Int)
    }
}
