/*
 * Shows a popup with one numeric field, labelled with the given unit, and hands the entered text
 * back to a listener along with the group and child positions it was built for. The constructor
 * inflates the layout and wires everything in one pass: the unit and title, a pattern for
 * addFilter, the done button and a text watcher that switches the button state as the field
 * empties or fills. On done, the text is trimmed, a trailing dot is padded to one decimal, and the
 * listener runs before the popup dismisses itself.
 */
package com.prinero.pos.ui.sport.input

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R

/**
 * 输入框popupwindow
 * 数字
 * 角度
 */
class NumInput2Popupwindow(context: Context, private val groupPos: Int, private val childPos: Int, private var danwei: String) : PopupWindow(context), View.OnClickListener {

    private val mContext = context
    private var et_num: EditText? = null
    private var tv_title: TextView? = null
    private var tv_danwei: TextView? = null
    private var confirm: LoadingButton? = null
    /**
     * Null until setOnTextInputListener is called; while null, clicks on done do nothing.
     */
    private var onTextInputListener: OnTextInputListener? = null

    /**
     * Runs after the constructor parameters are stored, so init can read danwei.
     */
    init {
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.text_input_popupwindow_ci, null, false)
        contentView = view
        et_num = view.findViewById(R.id.et_num)
        tv_title = view.findViewById(R.id.tv_title)
        tv_danwei = view.findViewById(R.id.tv_danwei)
        tv_danwei!!.text = danwei

        // Only the units 度 and cm change the title; any other unit keeps the title from the
        // layout.
        if ("度" == danwei) {
            tv_title!!.text = "角度"
        } else if ("cm" == danwei) {
            tv_title!!.text = "距离"
        }

        // 设置小数输入条件
        et_num!!.addFilter("(^[1-9][0-9]{0,2}|^0)((\\.[0-9]{0,1})?)$")

        // The pattern above accepts 0, or a number of at most three digits without a leading zero,
        // optionally followed by a dot and at most one digit: 123.4 and 0. match, 1234 and 01 do
        // not. The cursor is then placed after any text the field already holds.
        et_num!!.setSelection(et_num!!.text.length)
        confirm = view.findViewById(R.id.confirm)
        confirm?.setStateName("完成", "完成", "完成")
        confirm?.setOnClickListener(this)

        et_num?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so the button state always follows the field: empty text
            // selects state 3 and any text selects state 2.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    confirm?.setState(3)
                } else {
                    confirm?.setState(2)
                }
            }
        })
    }

    override fun onClick(v: View) {
        // Clicks from other views, or any click before a listener is registered, are ignored.
        if (v.id == R.id.confirm && onTextInputListener != null) {
            if (et_num!!.text != null) {
                var text = et_num!!.text.toString()

                if (!TextUtils.isEmpty(text)) {
                    // Strips leading and trailing spaces and control characters, everything up to
                    // the space character.
                    text = text.trim { it <= ' ' }
                    // 以小数点结尾时末尾补0
                    if (text.contains(".")) {
                        // Kotlin's regex split keeps trailing empty strings, so they are dropped
                        // here; 12. splits to [12, ""], becomes [12], has size 1, and the text
                        // becomes 12.0.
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
        // A value of 1 or more clears FLAG_DIM_BEHIND, while anything lower, such as 0.5, sets it;
        // the attributes are written back last so the new alpha takes effect.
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
        // Posting with no delay runs the toggle after the current message, for example after the
        // popup is shown. Handler() binds to the calling thread's Looper, so call this from a
        // thread that has one. toggleSoftInput hides the keyboard if it is already showing.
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
        // Posted the same way as popupInputMethodWindow, then hides the keyboard by the field's
        // window token.
        Handler().postDelayed({
            val inputMethodManager = et_num!!.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(et_num!!.windowToken, 0)
        }, 0)
    }
}
