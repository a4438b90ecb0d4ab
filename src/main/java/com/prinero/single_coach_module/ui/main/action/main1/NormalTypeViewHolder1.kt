/*
 * Holds one normal action row and looks up its check image, name and unit views once, so binding
 * code reads them from the holder instead of searching the row again.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R

class NormalTypeViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemView_ = itemView;
    val ivCheck = itemView.findViewById(R.id.iv_check) as ImageView
    val tvActionName = itemView.findViewById(R.id.tv_action_name) as TextView
    val tvActionUnit = itemView.findViewById(R.id.tv_action_unit) as TextView
}
