/*
 * Shows up to eight performance entries in a RecyclerView grid and reports taps through an
 * optional Listener. Each row's Holder fills a title and a value in a custom font. It also wires
 * two click targets, the question icon and the row root, which both look up the bean for the row
 * when the tap happens.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.WorkPerformanceItemBean

class PerformancePanelAdapter(
  val context: Context,
  var list: ArrayList<WorkPerformanceItemBean>
) : RecyclerView.Adapter<PerformancePanelAdapter.Holder>() {
  /**
   * Stays null until the host sets it, and taps are ignored while it is null.
   */
  var listener: Listener? = null

  /**
   * Swaps the backing list reference and rebinds every row without diffing, so the caller's list
   * becomes the one this adapter holds.
   */
  fun resetData(list_: ArrayList<WorkPerformanceItemBean>) {
    this.list = list_
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
    val view = LayoutInflater.from(context)
      .inflate(R.layout.item_mine_performance, parent, false)
    return Holder(view)
  }

  // At most 8 items are shown
  override fun getItemCount(): Int {
    // For example, a list of 12 beans yields 8 rows and a list of 5 yields 5, so any beans past
    // index 7 are never bound.
    if (list.size > 8) return 8
    return list.size
  }

  override fun onBindViewHolder(holder: Holder, position: Int) {
    // Guards against a position past the current list size.
    if (position >= list.size) return
    val o = list[position]
    holder.bind(o)
  }

  interface Listener {
    fun tips(bean: WorkPerformanceItemBean)
    fun itemClick(bean: WorkPerformanceItemBean)
  }

  inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tv_value = itemView.findViewById<TextView>(R.id.tv_value)
    val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    val iv_question = itemView.findViewById<ImageView>(R.id.iv_question)
    val root = itemView.findViewById<ConstraintLayout>(R.id.root)
    fun bind(bean: WorkPerformanceItemBean) {
      // The typeface is loaded from the assets folder again on every bind.
      val typeface: Typeface =
        Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Black.otf")
      tv_value.setTypeface(typeface)
      tv_name.text = bean.title
      // A null value is shown as "0" rather than left blank.
      tv_value.text = bean.value ?: "0"
      iv_question.setOnClickListener {
        // Here `position` is the holder's position read when the tap happens, not when the row was
        // bound, so the lookup follows later rebinds.
        listener?.tips(list[position])
      }
      root.setOnClickListener {
        listener?.itemClick(list[position])
      }
    }
  }
}
