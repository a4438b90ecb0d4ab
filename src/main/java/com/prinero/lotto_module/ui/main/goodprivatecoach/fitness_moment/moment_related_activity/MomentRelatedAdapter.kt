/*
 * Draws each competition area as a row with its name, a tip saying whether the user has joined it,
 * and a check icon. The adapter keeps no selection state of its own: the check icon mirrors each
 * bean's selected flag, which the presenter sets. A row tap is passed to the registered listener
 * with the row's position. resetData swaps in a new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

class MomentRelatedAdapter(val context: Context, var list: ArrayList<FitnessCompetitionAreaBean>) :
    RecyclerView.Adapter<MomentRelatedAdapter.Holder>() {
    private var listener: Listener? = null

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }

    fun getListener(): Listener? {
        return listener
    }

    fun setListener(_listener: Listener?) {
        this.listener = _listener
    }

    fun resetData(_list: ArrayList<FitnessCompetitionAreaBean>) {
        // Keeps the reference it is given; the activity passes the presenter's own list, so the
        // presenter's flag changes show up on the next redraw.
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.lt_item_competition_area, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val areaBean = list[position]
        holder.tv_area.text = areaBean.name
        // Only a hasJoin of 1 counts as joined; any other value shows the not-joined tip.
        if (1 == areaBean.hasJoin) {
            holder.tv_area_tips.text = "你已经参加该赛区的比赛"
        } else {
            holder.tv_area_tips.text = "你暂未参加该赛区的比赛"
        }
        holder.iv_check.isSelected = areaBean.selected
        // The listener is read when the tap happens, so a listener set after binding still
        // receives it; the position is the one captured when the row was bound.
        holder._itemView.setOnClickListener { v ->
            getListener()?.itemClick(v, position)
        }

    }

    /**
     * Looks up the three child views once per holder so that binding only assigns values.
     */
    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val tv_area: TextView
        val tv_area_tips: TextView
        val iv_check: ImageView

        init {
            tv_area = _itemView.findViewById(R.id.tv_area)
            tv_area_tips = itemView.findViewById(R.id.tv_area_tips)
            iv_check = itemView.findViewById(R.id.iv_check)
        }
    }

}
