/*
 * A popup lets the user pick one service range from five radio buttons, dims the host activity
 * while it is shown, and passes the chosen value to the listener on confirm. The init block
 * inflates the layout and wires the buttons so that checking one unchecks the rest and stores its
 * value in range. Confirm sends range and then dismisses; cancel only dismisses. show() dims the
 * window and centers the popup, and the dismiss listener restores full opacity.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.prinero.lotto_module.R

/**
 * An Activity is required because show and setBackgroundAlpha work on its window.
 */
class ServiceRangeDialog(context: Activity, listener: CallBackListener) :
    PopupWindow(context, null, 0) {
    interface CallBackListener {
        /**
         * 确定操作
         */
        fun confirmOpration(range:String):Unit
    }

    /**
     * 服务范围(0不限，3，5，10，20)
     */
    private var range:String="0"

    /**
     * Kept so show and setBackgroundAlpha can reach the activity window after construction.
     */
    private var mContext = context

    init {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.lt_single_dialog_servicerange, null)

        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        val enterTv = view.findViewById<TextView>(R.id.enter_tv)
        val ckNolimit = view.findViewById<RadioButton>(R.id.ck_nolimit)
        val ck3 = view.findViewById<RadioButton>(R.id.ck_3)
        val ck5 = view.findViewById<RadioButton>(R.id.ck_5)
        val ck10 = view.findViewById<RadioButton>(R.id.ck_10)
        val ck20 = view.findViewById<RadioButton>(R.id.ck_20)

        cancelTv.setOnClickListener() {
            dismiss()
        }
        enterTv.setOnClickListener() {
            // Confirming before any button is checked sends the initial "0".
            listener?.confirmOpration(range)
            dismiss()
        }

        // Each handler acts only when b is true. Unchecking the other buttons fires their
        // listeners with false, which do nothing, so range keeps the new value. For example,
        // checking ck5 clears the other four and sets range to "5".
        ckNolimit.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                ck3.isChecked = false
                ck5.isChecked =  false
                ck10.isChecked =  false
                ck20.isChecked =  false
                range="0"
            }
        }
        ck3.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                ckNolimit.isChecked = false
                ck5.isChecked =  false
                ck10.isChecked =  false
                ck20.isChecked =  false
                range="3"
            }
        }
        ck5.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                ck3.isChecked = false
                ckNolimit.isChecked =  false
                ck10.isChecked =  false
                ck20.isChecked =  false
                range="5"
            }
        }
        ck10.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                ck3.isChecked = false
                ck5.isChecked =  false
                ckNolimit.isChecked =  false
                ck20.isChecked =  false
                range="10"
            }
        }
        ck20.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                ck3.isChecked = false
                ck5.isChecked =  false
                ck10.isChecked =  false
                ckNolimit.isChecked =  false
                range="20"
            }
        }
        // Focus plus outside touch lets a tap outside the popup dismiss it, which runs the alpha
        // restore below.
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.contentView = view
        // Runs on cancel, confirm or an outside tap, so the 0.3 dim from show is undone each time.
        this.setOnDismissListener {
            setBackgroundAlpha(1f)
        }
    }

    fun show() {
        // The guard stops a second call from dimming again or showing the popup twice.
        if (!this.isShowing) {
            setBackgroundAlpha(0.3f)
            val window: Window = this.mContext.getWindow()
            val root = window.decorView
            this.showAtLocation(
                root.rootView,
                Gravity.CENTER, 0, 0
            )
        }
    }

    /**
     * 设置屏幕透明度 0.0-1.0 1表示完全不透明
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val window: Window = mContext.getWindow()
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.alpha = bgAlpha;
        // A value of 1 or more clears FLAG_DIM_BEHIND through setFlags(0, mask), and lower values
        // add it. show passes 0.3 and dismiss passes 1.
        if (bgAlpha >= 1) {
            mContext.getWindow().setFlags(
                0,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            ); //给当前页面设置不变暗的属性
        } else {
            mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
        }
        // The new alpha takes effect only once the changed params are written back to the window.
        window.setAttributes(lp)
    }
}
