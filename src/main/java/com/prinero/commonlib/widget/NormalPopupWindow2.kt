/*
 * Shows a list of Item rows, each with a name, an optional icon and a divider, in a focusable
 * popup built on a RecyclerView; a touch outside the popup closes it. The constructor inflates the
 * content layout, sets the elevation, the optional animation and a background drawable, then binds
 * an adapter over the list. Tapping a row reports its position, the Item and mOutPosition to
 * listener, then dismisses the popup. showAsDropDown aligns the popup with the anchor's end edge,
 * and getOffset decides whether it opens below the anchor or above it.
 */
package com.prinero.commonlib.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

class NormalPopupWindow2(
    val context: Context, var list: ArrayList<Item>, needAnimation: Boolean? = false
) : PopupWindow(context) {

    /**
     * Optional; with no listener set, a tap only closes the popup.
     */
    var listener: ArrowPopupWindowListener? = null
    lateinit var recyclerView: RecyclerView

    interface ArrowPopupWindowListener {
        fun itemClick(itemPosition: Int, item: Item, mOutPosition: Int)
    }

    /**
     * Passed back untouched in itemClick; stays -1 until the caller assigns it.
     */
    var mOutPosition = -1

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.content_arrow_popupwindow, null)
        isFocusable = true
        isOutsideTouchable = true
        // Truncated pixel value, for example 6dp at density 2 gives exactly 12.
        elevation = dp2px(6f).toFloat()

        // Only an explicit true applies the animation style; null and false both skip it.
        if (needAnimation == true) {
            animationStyle = R.style.popwin_anim_style1
        }

        initView(contentView)
        setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_simecircle_solid_c8
            )
        )
    }

    private fun initView(contentView: View) {
        recyclerView = contentView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)

        // The adapter holds the ArrayList given at construction; assigning a new list to the
        // property later changes getOffset's row count but not the rows shown.
        val adapter = ArrowPopupWindowAdapter(context, list)
        recyclerView.adapter = adapter
    }

    inner class ArrowPopupWindowAdapter(val context: Context, var list: ArrayList<Item>) :
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_arrow_popupwindow2, parent, false
            )
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvItem.text = list[position].name
            // A null icon leaves the ImageView untouched, so it keeps whatever image the layout or
            // an earlier bind gave it.
            if(list[position].icon!=null){
                holder.icon.setImageResource(list[position].icon!!)
            }
            // The last row hides its divider; INVISIBLE keeps the divider's space, so every row
            // keeps the same height.
            holder.v_v.visibility=if (position == list.size - 1) View.INVISIBLE else View.VISIBLE
            holder.item.setOnClickListener {
                // Reports the position captured at bind time.
                listener?.itemClick(position, list[position], mOutPosition)
                dismiss()
            }
        }
    }

    fun dp2px(dpValue: Float): Int {
        val scale = context.resources.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue, scale
        ).toInt()
    }


    class ViewHolder(val item: View) : RecyclerView.ViewHolder(item) {
        val tvItem: TextView = item.findViewById(R.id.tv_item)
        val v_v: View = item.findViewById(R.id.v_v)
        val icon: ImageView = item.findViewById(R.id.icon)
    }

    override fun showAsDropDown(anchor: View?) {
        if (anchor == null) return
        // Calls the four-argument overload, so this override is not re-entered; END with x 0 lines
        // the popup's end edge up with the anchor's end edge.
        showAsDropDown(anchor, 0, getOffset(anchor), Gravity.TOP or Gravity.END)
    }

    /*重新定位*/
    private fun getOffset(anchor: View): Int {
        // Without an Activity, or when there is room below, the popup stays 2dp under the anchor.
        var offset = CommonUtil.dp2px(context, 2f) //在展示的view的距离
        val activity = getActivityByView(anchor)
        if (activity != null) {
            val itemSize = CommonUtil.dp2px(context, 44f)
            val size = list.size
            // Assumes 44dp per row: 3 items at density 2.5 give 110 × 3 = 330 px.
            val contentHeight = itemSize * size
            val windowSize = CommonUtil.getWindowSize(activity)
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val y = location[1]
            val bottom = y + anchor.measuredHeight
            // Free space below the anchor within the window; an anchor bottom at 1500 in a window
            // 1600 tall leaves 100 px, which is less than 330.
            val bottomHeight = windowSize.y - bottom
            if (bottomHeight < contentHeight) {//就是放不下了
                // Shifting up by the content height plus the anchor height makes the popup end at
                // the anchor's top edge instead of starting at its bottom.
                offset = -contentHeight - anchor.measuredHeight
            }
        }
        return offset
    }

    /**
     * Follows baseContext through each ContextWrapper and returns the first Activity it meets, or
     * null when the chain ends without one.
     */
    private fun getActivityByView(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * icon is a drawable resource id with no default, so every caller must pass one or null; id
     * and idStirng are only carried back to the listener.
     */
    data class Item(
        val name: String,
        val id: Int,
        val idStirng: String? = "",
        val icon: Int?
    )
}
