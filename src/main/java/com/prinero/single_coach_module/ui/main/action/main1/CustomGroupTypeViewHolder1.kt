/*
 * Holds the name label of a custom group row. When the item touch helper picks the row up, it
 * tints the background with color_bg_main2; when the row is released, it sets the colour value 0,
 * which makes the background fully transparent.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.main1.helper.ItemTouchHelperViewHolder

class CustomGroupTypeViewHolder1(itemView: View): RecyclerView.ViewHolder(itemView),
    ItemTouchHelperViewHolder {

    val tvGroupName = itemView.findViewById<TextView>(R.id.tv_name)

    val itemView_ = itemView
    override fun onItemSelected() {
        itemView_.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_bg_main2))
    }

    override fun onItemClear() {
        itemView_.setBackgroundColor(0)
    }
}
