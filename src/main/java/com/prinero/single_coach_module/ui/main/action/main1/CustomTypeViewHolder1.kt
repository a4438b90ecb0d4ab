/*
 * Holds the check icon, action name, unit and close icon of a custom action row. For drag
 * feedback, it paints the background with the colour that CommonUtil resolves from the theme
 * attribute bg2 when the row is selected. When the row is cleared, it sets the colour value 0,
 * which is fully transparent.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.main1.helper.ItemTouchHelperViewHolder

class CustomTypeViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView),
        ItemTouchHelperViewHolder {

    val itemView_ = itemView

    val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)

    val tvActionName = itemView.findViewById<TextView>(R.id.tv_action_name)

    val tvActionUnit = itemView.findViewById<TextView>(R.id.tv_action_unit)

    val ivClose = itemView.findViewById<ImageView>(R.id.iv_close)

    override fun onItemSelected() {
        itemView_.setBackgroundColor(
            CommonUtil.getColorByTheme(itemView.context, R.attr.bg2)
        )
    }

    override fun onItemClear() {
        itemView_.setBackgroundColor(0)
    }
}
