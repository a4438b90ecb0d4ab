/*
 * A centered popup lets the user pick one service range from five radio buttons and reports it
 * through the callback on confirm. The constructor inflates the layout and wires the cancel and
 * confirm clicks. It also gives each radio button a check listener that unchecks the other four
 * and stores that button's value in range. show() dims the host activity window before displaying,
 * and the dismiss listener restores full opacity, so any dismissal undoes the dimming.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.app.Activity
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import com.prinero.single_coach_module.R

/**
 * 展示服务范围选择弹窗
 */
class ServiceRangeDialog constructor(
        context: Activity,
        listener: CallBackListener
) : PopupWindow(context, null as AttributeSet?, 0) {

    private val mContext: Activity = context

    /**
     * Starts at "0", so confirming before any button is checked reports "0".
     */
    private var range = "0"

    /**
     * 弹出窗的回调监听
     */
    interface CallBackListener {
        /**
         * 点击确定按钮回调
         *
         * @param range 取值: "0"（不限）、"3"、"5"、"10"、"20"
         */
        fun confirmOpration(range: String)
    }

    init {

        val view =
                LayoutInflater.from(context).inflate(R.layout.single_dialog_servicerange, null)

        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        val enterTv = view.findViewById<TextView>(R.id.enter_tv)
        val ck_nolimit = view.findViewById<RadioButton>(R.id.ck_nolimit)
        val ck_3 = view.findViewById<RadioButton>(R.id.ck_3)
        val ck_5 = view.findViewById<RadioButton>(R.id.ck_5)
        val ck_10 = view.findViewById<RadioButton>(R.id.ck_10)
        val ck_20 = view.findViewById<RadioButton>(R.id.ck_20)

        cancelTv.setOnClickListener {
            this@ServiceRangeDialog.dismiss()
        }

        // Reports whatever range the last checked button stored, then closes the popup.
        enterTv.setOnClickListener {
            if (listener != null) {
                listener.confirmOpration(range)
            }
            this@ServiceRangeDialog.dismiss()
        }

        // Unchecking the other buttons fires their listeners with isChecked false, which do
        // nothing. So range ends as the value of the button just checked; for example, checking
        // ck_5 while ck_3 is on clears ck_3 and leaves range "5".
        ck_nolimit.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ck_3.isChecked = false
                ck_5.isChecked = false
                ck_10.isChecked = false
                ck_20.isChecked = false
                range = "0"
            }
        }

        ck_3.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ck_nolimit.isChecked = false
                ck_5.isChecked = false
                ck_20.isChecked = false
                ck_10.isChecked = false
                range = "3"
            }
        }

        ck_5.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ck_3.isChecked = false
                ck_nolimit.isChecked = false
                ck_20.isChecked = false
                ck_10.isChecked = false
                range = "5"
            }
        }
        ck_10.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ck_3.isChecked = false
                ck_5.isChecked = false
                ck_20.isChecked = false
                ck_nolimit.isChecked = false
                range = "10"
            }
        }
        ck_20.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ck_3.isChecked = false
                ck_5.isChecked = false
                ck_10.isChecked = false
                ck_nolimit.isChecked = false
                range = "20"
            }
        }

        isOutsideTouchable = true
        // Makes the popup take key and touch input while it is shown.
        isFocusable = true


        contentView = view



        // Runs on every dismissal path, including cancel and confirm, passing 1.0f so the dim flag
        // is cleared too.
        this.setOnDismissListener(PopupWindow.OnDismissListener { setBackgroundAlpha(1.0f) })
    }

    /**
     * 显示popupWindow
     */
    fun show() {

        // Skips a second call while already visible, so the window is not dimmed or shown twice.
        if (!this.isShowing) {
            setBackgroundAlpha(0.3f)//背景半透明
            val decorView = mContext.window.decorView
            // Shown over the root of the activity's decor view, centered with no offset.
            this.showAtLocation(decorView.rootView, Gravity.CENTER, 0, 0)
        }
    }


    /**
     * 背景半透明
     *
     * @param bgAlpha 背景透明度
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val lp = mContext.window.attributes
        lp.alpha = bgAlpha
        // Values of 1 or more clear FLAG_DIM_BEHIND through setFlags with a zero value; lower
        // values, such as 0.3f from show(), add it.
        if (bgAlpha >= 1) {
            mContext.window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            mContext.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The changed alpha takes effect only when the attributes are assigned back to the window.
        mContext.window.attributes = lp
    }


}
