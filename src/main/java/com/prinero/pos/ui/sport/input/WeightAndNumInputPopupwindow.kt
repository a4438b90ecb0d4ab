/*
 * Collects a weight and a count for one row and passes both, trimmed, to a listener along with the
 * row's group and child positions. Setup inflates the layout, adds input patterns and attaches two
 * text watchers that share one map, and that map drives the finish button's state. Pressing the
 * button checks both fields, pads a trailing decimal point, calls the listener and dismisses the
 * popup. Other helpers dim the host Activity and show or hide the keyboard through a deferred
 * Handler post.
 */
package com.prinero.pos.ui.sport.input

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow

import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R

/**
 * groupPos and childPos are only stored here and passed back through onTextInput.
 */
class WeightAndNumInputPopupwindow(context: Context, private val groupPos: Int, private val childPos: Int) : PopupWindow(context), View.OnClickListener {
    private val mContext: Context = context
    private var et_weight: EditText? = null

    private var et_num: EditText? = null

    private var confirm: LoadingButton? = null
    private var onTextInput2Listener: OnTextInput2Listener? = null

    init {
        init()
    }

    /**
     * @param maxLength 限制EditText输入字符长度
     */
    fun setMaxLength(maxLength: Int) {
        // setFilters replaces whatever filters et_num held before this call.
        et_num!!.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        // The pattern covers at most one digit or exactly 10.
        et_num!!.addFilter("^[0-9]{0,1}|^(10)$")
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.text_input2_popupwindow, null, false)
        contentView = view
        et_weight = view.findViewById<View>(R.id.et_weight) as EditText
        et_num = view.findViewById<View>(R.id.et_num) as EditText

        et_weight!!.setSelection(et_weight!!.getText().length)
        et_num!!.setSelection(et_num!!.getText().length)
        // The pattern allows 0, or 1 to 999 with no leading zero, plus an optional point with at
        // most one decimal digit, e.g. 12.5.
        et_weight!!.addFilter("(^[1-9][0-9]{0,2}|^0)((\\.[0-9]{0,1})?)\$")

        confirm = view.findViewById<View>(R.id.confirm) as LoadingButton
        confirm?.setStateName("完成", "完成", "完成")
        confirm?.setOnClickListener(this)
        // Both keys start empty, so the button stays in state 3 until each field has text. For
        // example, weight 12 with no count keeps state 3, and then typing count 2 gives state 2.
        val map = HashMap<String, String>()
        map["et_weight"] = ""
        map["et_num"] = ""
        et_weight?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                map["et_weight"] = s.toString()
                if (map.containsValue("")) {
                    confirm?.setState(3)
                } else {
                    confirm?.setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        et_num?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                map["et_num"] = s.toString()
                if (map.containsValue("")) {
                    confirm?.setState(3)
                } else {
                    confirm?.setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

    }

    override fun onClick(v: View) {
        val id = v.id

        if (id == R.id.confirm) {
            // With no listener set, pressing the button does nothing, not even dismiss.
            if (onTextInput2Listener != null) {
                val num = et_num!!.getText()
                val weight = et_weight!!.getText()
                if (num != null && weight != null) {
                    if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(weight)) {
                        // Trims characters up to and including the space, and shadows the Editable
                        // with a String.
                        var weight = weight.toString().trim { it <= ' ' }
                        //输入以小数点结尾时补上0
                        if (!TextUtils.isEmpty(weight) && weight.contains(".")) {
                            // For 12., the split gives [12, ''], dropLastWhile leaves [12], and
                            // size 1 makes it 12.0. For 12.5, the split keeps two pieces and the
                            // value stays as it is.
                            val split = weight.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (split.size == 1) {
                                weight = weight + "0"
                            }
                        }
                        // The popup is dismissed only after the hand-off; an empty field shows a
                        // toast and leaves the popup open.
                        onTextInput2Listener!!.onTextInput(weight, num.toString().trim { it <= ' ' }, groupPos, childPos)
                        dismiss()
                    } else {
                        ToastUtil.showText("请先输入数值")
                    }
                } else {
                    ToastUtil.showText("请先输入数值")
                }
            }

        }
    }

    interface OnTextInput2Listener {

        /**
         * @param weight 输入的重量
         * @param num  输入的数量
         * @param groupPos parent的pos
         * @param childPos child的pos
         */
        fun onTextInput(weight: String, num: String, groupPos: Int, childPos: Int)
    }

    public fun setOnTextInput2Listener(onTextInput2Listener: OnTextInput2Listener) {
        this.onTextInput2Listener = onTextInput2Listener
    }

    //显示PopupWindow的Activity
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        // Values below 1 add FLAG_DIM_BEHIND and values of 1 or more clear it. Assigning the
        // attributes back at the end is what applies the change.
        val lp = activity.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        if (bgAlpha >= 1) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    /**
     * 弹出输入法窗口
     */
    fun popupInputMethodWindow() {
        // Handler() uses the calling thread's Looper, and the zero delay defers the call until the
        // current message ends. toggleSoftInput flips the keyboard, so calling this while the
        // keyboard is showing hides it.
        val handler = Handler()
        handler.postDelayed({
            val imm = et_num!!.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 0)
    }

    /**
     * 隐藏输入法窗口
     */
    fun hideInputMethodWindow() {
        val handler = Handler()
        handler.postDelayed({
            val imm = et_num!!.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses et_num's window token, so et_num must be attached to a window.
            imm.hideSoftInputFromWindow(et_num!!.getWindowToken(), 0)
        }, 0)
    }
}
