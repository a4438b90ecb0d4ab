/*
 * Binds a member's card list to one row per card, showing each card's name, number, end time and
 * surplus. The list reference is fixed when the adapter is built.
 */
package com.prinero.clubmodule.ui.vipermanage.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.ViperDetailBean

/**
 * 会员卡列表; a null list shows nothing.
 */
class ViperCardAdapter(private val cardList: List<ViperDetailBean.CardprodsBean>?) :
    RecyclerView.Adapter<ViperCardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_viper_card, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is non-null here: when it is null, getItemCount returns 0, so no row is ever
        // bound.
        val card = cardList!![position]
        holder.tv_card_name.text = card.cardName
        holder.tv_card_number.text = card.cardNo ?: ""
        // A null or empty endTime leaves the label blank instead of showing the prefix with
        // nothing after it.
        holder.tv_card_end_time.text = if (card.endTime.isNullOrEmpty()) "" else "有效期至 " + card.endTime
        holder.tv_card_surplus.text = card.surplus ?: ""
    }

    override fun getItemCount(): Int = cardList?.size ?: 0

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_card_name: TextView = view.findViewById(R.id.tv_card_name)
        val tv_card_number: TextView = view.findViewById(R.id.tv_card_number)
        val tv_card_end_time: TextView = view.findViewById(R.id.tv_card_end_time)
        val tv_card_surplus: TextView = view.findViewById(R.id.tv_card_surplus)
    }
}
