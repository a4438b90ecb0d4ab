/*
 * Shows a list of Item names in a focusable popup built on a RecyclerView; a touch outside the
 * popup closes it. The constructor inflates the content layout, sets the elevation, the optional
 * animation and the background, then binds an adapter over the given list. Tapping a row passes
 * its position, the Item and mOutPosition to listener, then dismisses the popup. showAsDropDown
 * centres the popup on the anchor horizontally and asks getOffset whether to move it above the
 * anchor when the space below is smaller than 44dp per item.
 */
package com.prinero.commonlib.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

class NormalPopupWindow(
    val context: Context, var list: ArrayList<Item>, needAnimation: Boolean? = false
) : PopupWindow(context) {

    /**
     * Optional; when null, a row tap still dismisses the popup but reports nothing.
     */
    var listener: ArrowPopupWindowListener? = null
    lateinit var recyclerView: RecyclerView

    interface ArrowPopupWindowListener {
        fun itemClick(itemPosition: Int, item: Item, mOutPosition: Int)
    }

    /**
     * Has no effect on layout; it is handed back unchanged with every click and stays -1 unless
     * the caller sets it.
     */
    var mOutPosition = -1

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.content_arrow_popupwindow, null)
        isFocusable = true
        isOutsideTouchable = true
        // dp2px truncates, so 6dp at density 2.75 gives 16.5, which becomes 16 px of elevation.
        elevation = dp2px(6f).toFloat()

        // needAnimation is nullable, and only true applies the style, so null behaves like false.
        if (needAnimation == true) {
            animationStyle = R.style.popwin_anim_style1
        }

        initView(contentView)
        setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_c_8_bg1
            )
        )
    }

    private fun initView(contentView: View) {
        recyclerView = contentView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)

        // The adapter keeps its own reference to the ArrayList passed here; reassigning list later
        // does not reach the adapter, but getOffset reads the size of the new list.
        val adapter = ArrowPopupWindowAdapter(context, list)
        recyclerView.adapter = adapter
    }

    inner class ArrowPopupWindowAdapter(val context: Context, var list: ArrayList<Item>) :
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_arrow_popupwindow, parent, false
            )
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvItem.text = list[position].name
            holder.item.setOnClickListener {
                // position is the value captured when the row was bound.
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
    }

    override fun showAsDropDown(anchor: View?) {
        if (anchor == null) return
        // The x offset centres the popup on the anchor: a 300 px anchor with a popup width of 200
        // gives 150 - 100 = 50.
        super.showAsDropDown(anchor, (anchor.measuredWidth / 2) - (width / 2), getOffset(anchor))
    }

    /*重新定位*/
    private fun getOffset(anchor: View): Int {
        // Default offset: the popup sits 2dp below the anchor.
        var offset = CommonUtil.dp2px(context, 2f) //在展示的view的距离
        val activity = getActivityByView(anchor)
        if (activity != null) {
            val itemSize = CommonUtil.dp2px(context, 44f)
            val size = list.size
            // Estimated height at 44dp per row; at density 3 with 5 items this is 132 × 5 = 660
            // px.
            val contentHeight = itemSize * size
            val windowSize = CommonUtil.getWindowSize(activity)
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val y = location[1]
            val bottom = y + anchor.measuredHeight
            // Space between the anchor's bottom edge and the window's height; a window height of
            // 2000 with an anchor bottom at 1800 leaves 200 px, which is under 660, so the popup
            // moves above.
            val bottomHeight = windowSize.y - bottom
            if (bottomHeight < contentHeight) {//就是放不下了
                // The drop-down offset is measured from the anchor's bottom, so moving up by the
                // anchor height plus the content height puts the popup's bottom against the
                // anchor's top.
                offset = -contentHeight - anchor.measuredHeight
            }
        }
        return offset
    }

    /**
     * Unwraps baseContext links until an Activity appears and returns null once a context that is
     * not a ContextWrapper is reached; getOffset then keeps the 2dp default.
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
     * Only name is displayed; id and idStirng reach the caller through the Item passed to
     * itemClick.
     */
    data class Item(
        val name: String, val id: Int, val idStirng: String? = ""
    )
}
