/*
 * Popup list, anchored below a view, that shows one row per ItemBean and reports the tapped row to
 * a listener. The init block inflates the popup, makes outside touches close it, and sets up a
 * RecyclerView with a spacing decoration and an inner adapter that reads dataList directly.
 * setDialogStyle may be chained after construction. It swaps the container background at once, but
 * the text color only takes effect when rows are bound, so it must be called before showDialog.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R

class EditRecordDialog(
    var mContext: Context,
    var dataList: MutableList<ItemBean>,
    var listener: ItemClickListener?
) :
    PopupWindow(mContext) {
    var txtResIdColor = R.color.white
    var dividerResIdColor = R.color.color_white_translucent_20
    lateinit var constraint_container: ConstraintLayout

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.lt_pop_edit_dialog, null)
        contentView = view
        // Lets a tap outside the popup dismiss it.
        isOutsideTouchable = true // 外面点击取消
        setBackgroundDrawable(null)
        // Kept as a field so setDialogStyle can recolor the background after construction.
        constraint_container = contentView.findViewById(R.id.constraint_container)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.addItemDecoration(MyItemDecoration())
        val adapter = ItemAdapter()
        rv.adapter = adapter
    }

    /**
     * Takes color resource ids, not color values; returns this so it can be chained before
     * showDialog.
     */
    fun setDialogStyle(bg_color: Int, txtResIdColor: Int, dividerResIdColor: Int): EditRecordDialog {
        constraint_container.setBackgroundResource(bg_color)
        this.txtResIdColor = txtResIdColor
        this.dividerResIdColor = dividerResIdColor

        return this
    }

    class MyItemDecoration : RecyclerView.ItemDecoration() {
        lateinit var mPaint: Paint

        /**
         * Adds a 1 dp top offset to every row except the first (position 0), leaving that gap
         * between rows; for example, three rows get gaps above rows 1 and 2 only.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            if (pos > 0) outRect.top = DensityUtil.dip2px(parent.context, 1f)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }
    }

    interface ItemClickListener {
        fun itemClick(position:Int,bean: ItemBean)
    }

    fun showDialog(anchor: View) {
        // Places the popup just below the anchor view.
        showAsDropDown(anchor)
    }

    inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_dialog_list_item, parent, false)
            return ItemViewHolder(view)
        }

        /**
         * The count comes straight from dataList, so changes to that list need the adapter
         * notified before they show.
         */
        override fun getItemCount(): Int = ListUtils.getListSize(dataList)

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val bean = dataList[position]
            holder.bind(bean, position)
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
            var tv_name: TextView = itemView.findViewById(R.id.tv_name)
            var line_container: LinearLayout = itemView.findViewById(R.id.line_container)
            /**
             * A null iconId hides the icon and a null name shows empty text; the text color is
             * whatever txtResIdColor holds at bind time.
             */
            fun bind(bean: ItemBean, position: Int) {
                bean.iconId?.let {
                    iv_icon.setImageResource(it)
                    iv_icon.visibility = View.VISIBLE
                } ?: let { iv_icon.visibility = View.GONE }
                tv_name.text = bean.name ?: ""
                tv_name.setTextColor(ContextCompat.getColor(mContext, txtResIdColor))
                line_container.setOnClickListener {
                    // The position passed is the one captured when the row was bound; a null
                    // listener just closes the popup.
                    listener?.itemClick(position,bean)
                    dismiss()
                }
            }
        }
    }
}
