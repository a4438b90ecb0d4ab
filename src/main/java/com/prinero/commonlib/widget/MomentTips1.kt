/*
 * Tip bar that inflates moment_tip1 into this ConstraintLayout and binds its icon and name label
 * during construction, so setTipText works as soon as the view exists.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prinero.commonlib.R

class MomentTips1 @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int = 0) : ConstraintLayout(context, attrs, defaultStyle) {
    lateinit var icon: ImageView
    lateinit var text: TextView

    /**
     * Attaching to this view means initializeData finds the children through this view's own
     * findViewById.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.moment_tip1, this, true)
        initializeData()
    }

    private fun initializeData() {
        icon = findViewById<ImageView>(R.id.iv_icon)
        text = findViewById<TextView>(R.id.tv_name)
    }

    fun setTipText(tip: String) {
        text.text = tip
    }
}
