/*
 * Binds identity entries to list rows that show the team name and a merchant-shop label, with each
 * row's highlight taken from the bean's selected flag. A tap notifies the listener first, then
 * clears the first bean already flagged selected, flags the tapped bean and rebinds every row.
 * updateData swaps in the given list reference, so later flag changes write to that same list.
 */
package com.prinero.single_coach_module.ui.main.Identity_manager

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.IdentityManagerBean

class IdentityManagerAdapter(var dataList: ArrayList<IdentityManagerBean>) : RecyclerView.Adapter<IdentityManagerAdapter.ContentViewHolder>() {
    var listener: ItemClickListener? = null

    fun updateData(list: ArrayList<IdentityManagerBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_identitymanager, parent, false)
        return ContentViewHolder(view)
    }


    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_coachname: TextView = itemView.findViewById(R.id.tv_coachname)
        var tv_coachclub: TextView = itemView.findViewById(R.id.tv_coachclub)
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        @SuppressLint("SetTextI18n")
        fun bind(bean: IdentityManagerBean, itemPosition: Int) {
            tv_coachname.text = bean.teamName ?: ""
            // Example: merchant "A" and shop "B" give "A-B"; a null or blank merchant gives just
            // "B".
            var merchantName = "${bean.merchantName ?: ""}-${bean.shopName}"
            if (bean.merchantName.isNullOrBlank()) {
                merchantName = "${bean.shopName}"
            }
            tv_coachclub.text = merchantName
            // A null flag is shown as unselected.
            lin_item.isSelected = bean.selected ?: false
            lin_item.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    listener?.itemClick(bean)
                    // Only the first selected bean is cleared; the tapped bean is then flagged,
                    // and a full refresh redraws both rows.
                    dataList.firstOrNull { it.selected == true }?.selected = false
                    bean.selected = true
                    notifyDataSetChanged()
                }

            })
        }
    }

    interface ItemClickListener{
        fun itemClick(bean: IdentityManagerBean)
    }


}
