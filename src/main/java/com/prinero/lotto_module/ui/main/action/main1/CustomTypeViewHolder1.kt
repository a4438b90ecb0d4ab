/*
 * Holds an action row with a check icon, name, unit and close icon. While the touch helper has the
 * row picked up, its background takes the colour of the theme's bg2 attribute, and on release the
 * background is set to transparent.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.main1.helper.ItemTouchHelperViewHolder

class CustomTypeViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView),
    ItemTouchHelperViewHolder {

    val itemView_ = itemView

    val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    val tvActionName = itemView.findViewById<TextView>(R.id.tv_action_name)
    val tvActionUnit = itemView.findViewById<TextView>(R.id.tv_action_unit)
    val ivClose = itemView.findViewById<ImageView>(R.id.iv_close)


    override fun onItemSelected() {
        itemView_.setBackgroundColor(
            CommonUtil.getColorByTheme(itemView_.context, R.attr.bg2))
    }

    override fun onItemClear() {
        // Setting colour 0 replaces the row's background drawable with a transparent one rather
        // than restoring the layout's original background.
        itemView_.setBackgroundColor(0)
    }

}
