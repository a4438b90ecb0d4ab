/*
 * Shows three text choices in a row, each a third of the width, and keeps exactly one of them
 * selected. init builds one TextView per label and routes each item's click to select. select
 * stores the index in currentPosition and sets isSelected on every item, so the text colours from
 * the state list follow the choice. Only a tap can change currentPosition from outside.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R

/**
 * Three rating choices side by side; exactly one is selected. currentPosition is the index of the
 * selected choice (0 不满意, 1 一般, 2 满意) and starts on 满意.
 */
class EvaluationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labels = arrayOf("不满意", "一般", "满意")
    private val items = ArrayList<TextView>()

    /**
     * This is the last index, 2 for three labels, so the last choice starts selected.
     */
    var currentPosition = labels.size - 1
        private set

    init {
        orientation = HORIZONTAL
        val padding = CommonUtil.dp2px(context, 8f)
        labels.forEachIndexed { index, label ->
            val item = TextView(context)
            item.text = label
            item.gravity = Gravity.CENTER
            item.setPadding(0, padding, 0, padding)
            item.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_evaluation_txt))
            item.setOnClickListener { select(index) }
            // Width 0 with weight 1 splits the row evenly among the three items.
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            items.add(item)
        }
        // Without this call no item would look selected until the first tap.
        select(currentPosition)
    }

    private fun select(position: Int) {
        currentPosition = position
        items.forEachIndexed { index, item -> item.isSelected = index == position }
    }
}
