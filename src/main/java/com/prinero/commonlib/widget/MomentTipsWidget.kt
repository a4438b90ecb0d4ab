/*
 * Turns three child TextViews from the moment_tips_widget layout into a single-choice tab group.
 * Clicking a tab calls setBtnSelected, which records the choice in currentSelectedIndex, resets
 * all three tabs to the middle button style and then gives only the chosen tab the big button
 * style. The widget starts with NORMAL_MOMENT selected, and callers can read currentSelectedIndex
 * to learn which tab is active.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

/**
 * 动态入口 View
 */
class MomentTipsWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defaultStyle: Int = 0
) : ConstraintLayout(context, attrs, defaultStyle) {

    lateinit var tv_tip_1: TextView
    lateinit var tv_tip_2: TextView
    lateinit var tv_tip_3: TextView

    /**
     * Holds one of the companion constants. Writing to it directly does not restyle the tabs,
     * because only setBtnSelected changes the views.
     */
    var currentSelectedIndex = NORMAL_MOMENT

    init {
        // The layout is attached to this view first so that initialize() can find the three ids
        // among its children.
        LayoutInflater.from(context).inflate(R.layout.moment_tips_widget, this, true)
        initialize()
    }

    private fun initialize() {
        tv_tip_1 = findViewById(R.id.tv_tip_1)
        tv_tip_2 = findViewById(R.id.tv_tip_2)
        tv_tip_3 = findViewById(R.id.tv_tip_3)
        setBtnSelected(NORMAL_MOMENT)

        tv_tip_1.setOnClickListener {
            setBtnSelected(NORMAL_MOMENT)
        }

        tv_tip_2.setOnClickListener {
            setBtnSelected(TRAINING_CLOCK_IN)
        }

        tv_tip_3.setOnClickListener {
            setBtnSelected(DIET_CLOCK_IN)
        }
    }

    /**
     * All tabs are reset before one is highlighted, so exactly one tab looks selected. Any index
     * other than 1 or 2 falls to tv_tip_1: for index 5 the first tab is highlighted while
     * currentSelectedIndex still stores 5.
     */
    private fun setBtnSelected(index: Int) {
        currentSelectedIndex = index
        resetState()
        val tv = when (index) {
            TRAINING_CLOCK_IN -> { tv_tip_2 }
            DIET_CLOCK_IN -> { tv_tip_3 }
            else -> { tv_tip_1 }
        }
        tv.setBackgroundResource(R.drawable.selector_btn_big_style_bg)
        tv.setTextColor(
            CommonUtil.getColorByTheme(context, R.attr.btnBigNormalTextColor)
        )
    }

    private fun resetState() {
        tv_tip_1.setBackgroundResource(R.drawable.selector_btn_middle_style_bg)
        tv_tip_2.setBackgroundResource(R.drawable.selector_btn_middle_style_bg)
        tv_tip_3.setBackgroundResource(R.drawable.selector_btn_middle_style_bg)
        tv_tip_1.setTextColor(CommonUtil.getColorByTheme(
            context, R.attr.btnMiddleNormalTextColor)
        )
        tv_tip_2.setTextColor(CommonUtil.getColorByTheme(
            context, R.attr.btnMiddleNormalTextColor)
        )
        tv_tip_3.setTextColor(CommonUtil.getColorByTheme(
            context, R.attr.btnMiddleNormalTextColor)
        )
    }

    /**
     * Tab indices: 0 selects tv_tip_1, 1 selects tv_tip_2 and 2 selects tv_tip_3.
     */
    companion object {
        const val NORMAL_MOMENT = 0
        const val TRAINING_CLOCK_IN = 1
        const val DIET_CLOCK_IN = 2
    }
}
