/*
 * Compound button whose label, progress bar, background colour and text colour are switched
 * together by one integer state. Construction inflates the layout, adds it as the only child and
 * applies STATE_DISABLE, so a new button shows disableName. setState stores the state in btnState
 * and restyles the child views. setStateName swaps three labels and reapplies the stored state so
 * the new text appears at once.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.R

class LoadingButton : FrameLayout {
    companion object {
        const val STATE_LOADING = 1 //按钮正在加载中
        const val STATE_ENABLE = 2//可点击
        const val STATE_DISABLE = 3
        const val STATE_FINISH = 4//已完成
    }

    /**
     * The STATE_ENABLE initial value is replaced by STATE_DISABLE when init runs, whichever
     * constructor is used.
     */
    var btnState = STATE_ENABLE
    var loading_button: LinearLayout? = null
    var bgContainer: LinearLayout? = null
    var text: TextView? = null
    var progressBar: ProgressBar? = null
    var enableName = "生成报告"
    var loadingName = "正在生成报告"
    var disableName = "生成报告"
    var finishName = "查看报告"

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    fun init(context: Context) {
        // Inflating with a null root drops the root's layout_ attributes from the XML; addView
        // then gives the child FrameLayout's default parameters.
        val view =
            LayoutInflater.from(context).inflate(R.layout.button_generate_report, null)
        // These lookups return null when an id is absent from the layout, and setState
        // dereferences them with !!, so every id must exist.
        text = view.findViewById(R.id.generation_report_tv)
        loading_button = view.findViewById(R.id.loading_button)
        bgContainer = view.findViewById(R.id.generation_report_ll)
        progressBar = view.findViewById(R.id.generation_pgb)
        addView(view)
        setState(STATE_DISABLE)
    }

    /**
     * finishName is not a parameter here, and assigning any name field directly takes effect only
     * on the next setState call.
     */
    fun setStateName(loadingName: String, enableName: String, disableName: String) {
        this.loadingName = loadingName
        this.enableName = enableName
        this.disableName = disableName
        setState(btnState)
    }

    fun setState(state: Int) {
        Log.e("Test", "setState....")
        this.btnState = state
        // Every branch keeps the view and its container enabled and differs only in looks; a state
        // outside the four constants updates btnState but leaves the views as they were.
        when (state) {
            STATE_ENABLE -> {
                isEnabled = true
                text!!.text = enableName
                text!!.isSelected = true
                bgContainer!!.isEnabled = true
                progressBar!!.visibility = GONE
                loading_button!!.setBackgroundColor(CommonUtil.getColorByTheme(context, R.attr.brandColor))
                text!!.setTextColor(Color.parseColor("#ffffff"))
            }
            STATE_DISABLE -> {
                isEnabled = true
                text!!.text = disableName
                text!!.setSelected(false)
                bgContainer!!.isEnabled = true
                progressBar!!.visibility = GONE
                loading_button!!.setBackgroundColor(Color.parseColor("#e0e1e2"))
                text!!.setTextColor(Color.parseColor("#bbbbbb"))
            }
            STATE_LOADING -> {
                isEnabled = true
                text!!.text = loadingName
                text!!.isSelected = true
                bgContainer!!.isEnabled = true
                // The progress bar is visible only while loading, and this branch uses a fixed
                // colour literal instead of the theme brand colour used by the enable and finish
                // branches.
                progressBar!!.visibility = VISIBLE
                loading_button!!.setBackgroundColor(Color.parseColor("#12b8c5"))
                text!!.setTextColor(Color.parseColor("#ffffff"))
            }

            STATE_FINISH -> {
                isEnabled = true
                text!!.text = finishName
                text!!.isSelected = true
                bgContainer!!.isEnabled = true
                progressBar!!.visibility = GONE
                loading_button!!.setBackgroundColor(CommonUtil.getColorByTheme(context, R.attr.brandColor))
                text!!.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }
}
