/*
 * Holds a custom-group row showing the group name. As a touch-helper view holder, it tints the row
 * with color_bg_main2 while the row is picked up and clears the tint when it is released.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.main1.helper.ItemTouchHelperViewHolder

class CustomGroupTypeViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView),
    ItemTouchHelperViewHolder {

    val itemView_ = itemView

    val tvGroupName = itemView.findViewById<TextView>(R.id.tv_name)


    override fun onItemSelected() {
        itemView_.setBackgroundColor(
            ContextCompat.getColor(itemView_.context, R.color.color_bg_main2))
    }

    override fun onItemClear() {
        // 0 is fully transparent; this replaces whatever background the layout gave the row.
        itemView_.setBackgroundColor(0)
    }

}
