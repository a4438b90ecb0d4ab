/*
 * Builds a centered test-data entry popup whose layout, title, input views, filters and buttons
 * are looked up by resource name from a PosTestBean. Text inputs report into a shared map, which
 * switches the LoadingButton between states 3 and 2 depending on whether any input is still empty.
 * A click on the view whose id is named confirm reads every listed value, pads a trailing dot and
 * range-checks the value. It then passes the array and the popup to InputCallBack. Opening dims
 * the activity window and posts a keyboard toggle, and dismissing hides the keyboard and restores
 * full opacity.
 */
package com.prinero.pos.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R
import com.prinero.pos.bean.PosTestBean

/**
 * 测试数据输入弹窗
 */

class PosTestPopuwindow(context: Activity, bean: PosTestBean, callBack: InputCallBack) : PopupWindow(context) {

    /**
     * Kept as a property so show and hideInputMethodWindow can reach the input method service and
     * the window token after construction.
     */
    var context: Activity? = context

    init {
        // Declared before the value watchers but only assigned in the button loop below. The
        // watchers read it when text changes, so by then it holds the last LoadingButton found, or
        // stays null if none was listed.
        var btnState: LoadingButton? = null
        var view = LayoutInflater.from(context).inflate(context.resources.getIdentifier(bean.layoutId, "layout", context.packageName), null, false)
        contentView = view

        // The error view and its message are required: a bean without error fails construction
        // here with a NullPointerException.
        var errorBean = bean.error ?: throw NullPointerException("error是必须的参数")
        val errorView = contentView.findViewById<TextView>(context.resources.getIdentifier(errorBean.id, "id", context.packageName))
        if (!bean.dialogTitle.isNullOrEmpty()) {
            contentView.findViewById<TextView>(context.resources.getIdentifier(bean.titleId, "id", context.packageName)).text = bean.dialogTitle
        }
        // Each filter entry must carry a filter, otherwise construction throws.
        bean.filterList?.forEach {
            contentView.findViewById<EditText>(context.resources.getIdentifier(it.id, "id", context.packageName)).addFilter(it.filter ?: throw NullPointerException("filter是必须的参数"))
        }
        bean.valueResId?.let { list ->
            val checkValueMap = HashMap<String, String>()
            for (i in list.indices) {
                val etValue = contentView.findViewById<View>(context.resources.getIdentifier(list.get(i).id, "id", context.packageName))
                // The id name is stored as the tag so that the watcher can find its map key.
                etValue.setTag(list[i].id)
                if (etValue is TextView) {
                    checkValueMap.put(list[i].id.toString(), "")
                    etValue.addTextChangedListener(object : TextWatcher {
                        var tag: String = etValue.tag as String
                        override fun afterTextChanged(p0: Editable?) {
                            checkValueMap[tag] = p0.toString()
                            // Example: with two inputs, typing into only one leaves the other at
                            // "" and keeps state 3. Once both are non-empty the state becomes 2,
                            // and clearing either one returns it to 3.
                            if (checkValueMap.containsValue("")) {
                                btnState?.setState(3)
                            } else {
                                btnState?.setState(2)
                            }
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }
                    })
                }
            }
        }
        bean.responseBtnList?.forEach {
            val childView = contentView.findViewById<View>(context.resources.getIdentifier(it, "id", context.packageName))
            // Only LoadingButton instances are tracked, and if several are listed the last one
            // wins.
            if (childView is LoadingButton) {
                btnState = childView
                childView.setStateName("完成", "完成", "完成")
            }
            childView.setOnClickListener {
                // Every listed button gets this listener, but only the one whose id resolves from
                // the name confirm does anything.
                if (it!!.id == (context.resources.getIdentifier("confirm", "id", context.packageName))) {
                    bean.valueResId?.let { list ->
                        val valueArray = arrayOfNulls<String>(list.size)
                        for (i in list.indices) {
                            val value = list.get(i)
                            val valueChildView = contentView.findViewById<View>(context.resources.getIdentifier(value.id, "id", context.packageName))
                            val minValue = value.minValue
                            val maxValue = value.maxValue
                            if (valueChildView is TextView)
                                valueArray[i] = valueChildView.text.toString()
                            else if (valueChildView is RadioGroup) {
                                val radioButton = contentView.findViewById<View>(valueChildView.checkedRadioButtonId)
                                // With no checked button the lookup yields no RadioButton and the
                                // value becomes "", which leads to the toast below.
                                valueArray[i] = (radioButton as? RadioButton)?.text?.toString() ?: ""
                            }
                            if (valueArray.contains("")) {
                                ToastUtil.makeText(context, "请先录入测试数据", Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            } else if (i < valueArray.size) {
                                // A value ending in a dot, such as "12.", becomes "12.0" before it
                                // is parsed.
                                if (valueArray[i] !!.endsWith(".")) {
                                    valueArray[i] = valueArray[i] + "0"
                                }
                            }
                            // The range check only applies when maxValue is positive. For example,
                            // with min 10 and max 50, "60" shows the error message and stops,
                            // while "30" moves on to the next entry.
                            if (maxValue > 0 && ((valueArray[i]?.toDouble() ?: throw NullPointerException("数值不能为空")) < minValue || (valueArray[i]?.toDouble() ?: throw NullPointerException("数值不能为空")) > maxValue)) {
                                errorView.text = errorBean.msg
                                errorView.visibility = View.VISIBLE
                                // The error shows for 800 ms and then becomes invisible but keeps
                                // its space, unlike the GONE set on success.
                                Handler().postDelayed({ errorView.visibility = View.INVISIBLE }, 800)
                                return@setOnClickListener
                            }
                        }
                        errorView.visibility = View.GONE
                        // The popup is not dismissed here; the callback receives the popup and
                        // decides what to do.
                        callBack.confirm(valueArray, this)
                    }
                }
            }
        }

        this.isFocusable = true
        this.isOutsideTouchable = true
        // Dims the activity behind the popup to 0.3 alpha; the dismiss listener restores it to 1.
        setBackgroundAlpha(context, 0.3f)
        this.animationStyle = R.style.popwin_anim_style
        this.setBackgroundDrawable(ColorDrawable(0))
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                hideInputMethodWindow()
                setBackgroundAlpha(context, 1f)
            }
        })
    }

    fun show(view: View) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
        // Posting with zero delay runs the toggle after showAtLocation returns, on the current
        // thread's looper.
        Handler().postDelayed((Runnable {
            val imm: InputMethodManager = (context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }), 0)
    }

    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        // Full opacity takes the setFlags branch, while any lower alpha adds FLAG_DIM_BEHIND.
        if (bgAlpha >= 1) {
            activity.window.setFlags(0, 2)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    fun hideInputMethodWindow() {
        // Hides the keyboard using the activity's decor view token, not the popup's.
        Handler().postDelayed((Runnable {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(context?.window?.decorView?.windowToken, 0)
        }), 0)
    }

    interface InputCallBack {
        fun confirm(values: Array<String?>, popuWindow: PosTestPopuwindow)
    }
}
