/*
 * Shows tool entries in a RecyclerView, each cell given the same width worked out once at
 * construction. The init block reads the Activity's window width, subtracts a 64 dp padding and
 * scales the rest into itemWidth. onCreateViewHolder stamps that width on every inflated cell.
 * bind sets the label and picks a drawable by code, and a tap hands the code to listener.
 * resetData swaps the list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.work.new_version.popup.ItemBean

/**
 * context must be an Activity, because the init block casts it to read the window size.
 */
class WorkToolsAdapter(val context: Context, var list: List<ItemBean>) : RecyclerView.Adapter<WorkToolsAdapter.Holder>() {
    /**
     * Pixel width applied to every cell. It holds 0 only until the init block below runs, since
     * Kotlin runs initializers in declaration order.
     */
    private var itemWidth = 0
    fun resetData(list_: List<ItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.item_work_tools, parent, false))

        // Inflating against parent with attachToRoot false gives the view layout params from that
        // parent, so they can be edited here before the view is attached.
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams

        return holder

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _view = itemView
        val iv_menu_icon = _view.findViewById<ImageView>(R.id.icon)
        val tv_text = _view.findViewById<TextView>(R.id.tv_name)

        fun bind(bean: ItemBean) {
            tv_text.text = bean.name
            when (bean.code) {
                "action" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_action)
                }

                "marketing" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_marketing)
                }

                "lesson_statistics" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_lesson_statistics)
                }

                "body_test" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_body_test)
                }

                "diet" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_diet)
                }

                "training" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_trainning)
                }

                "lesson_preparation" -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_preparation_lesson)
                }
            }
            // A null code is passed on as an empty string, and nothing happens when no listener is
            // set.
            _view.setOnClickListener { listener?.itemClick(bean.code ?: "") }
        }
    }

    var listener: Listener? = null

    interface Listener {
        fun itemClick(code: String)
    }

    init {
        val windowWidth = getWindowWidth()
        val padding = CommonUtil.dp2px(context, 64f)
        val itemAllWidth = windowWidth - padding
        // toInt truncates toward zero. For example, if the window is 1080 px and the padding is
        // 192 px, 888 * 0.23076923 is 204.92, so the width becomes 204.
        itemWidth = (itemAllWidth * 0.23076923f).toInt()
    }

    private fun getWindowWidth(): Int {
        val width: Int
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels
        return width
    }
}
