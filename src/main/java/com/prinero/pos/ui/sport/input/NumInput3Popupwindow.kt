/*
 * Shows a popup with one numeric field that accepts a leading minus, and hands the entered text
 * back to a listener with the group and child positions it was built for. The constructor inflates
 * the layout and sets the unit label, the addFilter pattern and the done click in one pass. No
 * text watcher is attached, so the done button's state never follows the text. On done, blank
 * input and a lone minus get a toast, a trailing dot is padded, and the listener runs before the
 * popup dismisses.
 */
package com.prinero.pos.ui.sport.input

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R

/**
 * 输入框popupwindow
 * 可输入负数
 */
class NumInput3Popupwindow(context: Context, private val groupPos: Int, private val childPos: Int, private var danwei: String) : PopupWindow(context), View.OnClickListener {

    private val mContext = context
    private var et_num: EditText? = null
    private var tv_title: TextView? = null
    private var tv_danwei: TextView? = null
    /**
     * Null until setOnTextInputListener is called; while null, clicks on done are ignored.
     */
    private var onTextInputListener: OnTextInputListener? = null

    init {
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.text_input_popupwindow3, null, false)
        contentView = view
        et_num = view.findViewById(R.id.et_num)
        tv_title = view.findViewById(R.id.tv_title)
        tv_danwei = view.findViewById(R.id.tv_danwei)
        tv_danwei!!.text = danwei

        // Only cm changes the title; other units keep the title from the layout.
        if ("cm" == danwei) {
            tv_title!!.text = "距离"
        }

        // 设置小数输入条件
        et_num!!.addFilter("(^((-)?[1-9])[0-9]{0,2}|^((-)?0)|^(-))((\\.[0-9]{0,1})?)$")

        // The pattern above allows an optional minus before 0 or before a number of at most three
        // digits without a leading zero. It also allows a lone minus, so the sign can be typed
        // first. Either may be followed by a dot and at most one digit: -12.5 and - match, -012
        // does not.
        et_num!!.setSelection(et_num!!.text.length)
        view.findViewById<View>(R.id.confirm).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.confirm && onTextInputListener != null) {
            if (et_num!!.text != null) {
                var text = et_num!!.text.toString()

                // A lone minus passes the pattern but is no number, so it gets the same toast as
                // empty input; the trim comes first, so a minus padded with spaces is rejected
                // too.
                if (!TextUtils.isEmpty(text) && text.trim { it <= ' ' } != "-") {
                    text = text.trim { it <= ' ' }
                    // 以小数点结尾时末尾补0
                    if (text.contains(".")) {
                        // The same trailing-dot padding as for positive numbers applies: -7.
                        // splits to [-7], has size 1, and becomes -7.0.
                        val split = text.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size == 1) {
                            text += "0"
                        }
                    }

                    // The listener runs before dismiss and gets back the positions passed to the
                    // constructor.
                    onTextInputListener!!.onTextInput(text, groupPos, childPos)
                    dismiss()
                } else {
                    ToastUtil.showText("请先输入数值")
                }
            } else {
                ToastUtil.showText("请先输入数值")
            }
        }
    }

    /**
     * 输入框点击完成按钮后回调接口
     */
    interface OnTextInputListener {
        fun onTextInput(num: String, groupPos: Int, childPos: Int)
    }

    fun setOnTextInputListener(onTextInputListener: OnTextInputListener) {
        this.onTextInputListener = onTextInputListener
    }

    /**
     * 设置背景透明度的方法
     */
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        // A value of 1 or more clears FLAG_DIM_BEHIND and anything lower sets it; the attributes
        // are written back last so the alpha applies.
        if (bgAlpha >= 1) {
            activity.window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    /**
     * 弹出输入法窗口
     */
    fun popupInputMethodWindow() {
        // The zero-delay post defers the toggle past the current message; Handler() needs a Looper
        // on the calling thread, and the toggle hides an already visible keyboard.
        Handler().postDelayed({
            val inputMethodManager = et_num!!.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 0)
    }

    /**
     * 隐藏输入法窗口
     */
    fun hideInputMethodWindow() {
        // Deferred the same way, then hides the keyboard by the field's window token.
        Handler().postDelayed({
            val inputMethodManager = et_num!!.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(et_num!!.windowToken, 0)
        }, 0)
    }
}
