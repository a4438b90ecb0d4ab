/*
 * Shows a popup where the user picks a minus or plus sign by tapping one of two rows, types a
 * number and confirms. The constructor inflates the layout, wires the views and selects the first
 * row. setStyle records the chosen sign in type and repaints both rows. A text watcher switches
 * the confirm button's state as the field empties or fills. On confirm, onClick trims the text,
 * adds the sign, hands it with groupPos and childPos to the listener and dismisses the popup; with
 * no listener set, the tap does nothing.
 */
package com.prinero.pos.ui.sport.input

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R

/**
 * The popup never reads groupPos and childPos itself; it returns them unchanged with each
 * confirmed value so the caller can tell which entry was edited.
 */
class NumInput4Popupwindow(context: Context, private val groupPos : Int, private val childPos:Int, danwei: String) :
    PopupWindow(context), View.OnClickListener {
    private var mContext = context
    /**
     * These lazy lookups search contentView, so nothing may read them before init() has called
     * setContentView.
     */
    private val et_num by lazy { contentView.findViewById<EditText>(R.id.et_num) }
    private var ll_item1: LinearLayout? = null
    private var ll_item2: LinearLayout? = null
    private var tv_item1: TextView? = null
    private var tv_item2: TextView? = null
    private var type = 0; // 0:-   1:+
    private val tv_title by lazy { contentView.findViewById<TextView>(R.id.tv_title) }
    private val tv_danwei by lazy { contentView.findViewById<TextView>(R.id.tv_danwei) }
    private val confirm by lazy { contentView.findViewById<LoadingButton>(R.id.confirm) }

    private var danwei = ""

    /**
     * The assignment must come before init(), because init() writes danwei into the unit label and
     * picks the title from it.
     */
    init {
        this.danwei = danwei
        this.init()
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.text_input_popupwindow4, null, false);
        setContentView(view);

        ll_item1 = view.findViewById(R.id.ll_item1)
        ll_item2 = view.findViewById(R.id.ll_item2)
        tv_item1 = view.findViewById(R.id.tv_item1)
        tv_item2 = view.findViewById(R.id.tv_item2)

        tv_danwei.text = danwei;
        // Only the unit "cm" sets a title; any other unit keeps the layout's default title.
        if ("cm" == danwei) {
            tv_title.text = "距离"
        }

        // 只能输入3位
        et_num.addFilter("(^[1-9][0-9]{0,2}|^0)$");
        et_num.setSelection(et_num.text.length);
        confirm.setStateName("完成", "完成", "完成")
        confirm.setOnClickListener(this);

        view.findViewById<View>(R.id.ll_item1).setOnClickListener(this);
        view.findViewById<View>(R.id.ll_item2).setOnClickListener(this);

        // Starts with the first row selected, so type is 0 and a value gets a minus sign unless
        // the second row is tapped.
        setStyle(0);


        // Keeps the confirm button in step with the field. It sets state 3 while the field is
        // empty and state 2 once it holds text.
        et_num.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())){
                    confirm?.setState(3)
                }else{
                    confirm?.setState(2)
                }
            }

        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_item1-> {
                setStyle(0)
            }
            R.id.ll_item2-> {
                setStyle(1)
            }
            R.id.confirm -> {
                // Without a listener, the confirm tap is ignored and the popup stays open.
                if (null != onTextInputListener) {
                    val text = et_num.text
                    var result = ""
                    text?.let {
                        if (!TextUtils.isEmpty(text)){
                            // Strips leading and trailing characters at or below a space, so " 45
                            // " becomes "45".
                            result = text.toString().trim { it <= ' ' };

                            if (result.contains(".")){
                                var resultArr = result.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (resultArr.size == 1){
                                    result += "0"
                                }
                            }

                            // The sign comes from the last setStyle call. With the second row
                            // chosen, "45" is sent as "+45".
                            result = if (type == 0) "-$result" else "+$result"
                            onTextInputListener!!.onTextInput(result, groupPos, childPos);
                            // The popup is dismissed only after the hand-off. Empty input shows a
                            // toast and leaves the popup open.
                            this.dismiss();
                        }else{
                            ToastUtil.showText("请先输入数值");
                        }
                    } ?: kotlin.run {
                        ToastUtil.showText("请先输入数值");
                    }
                }
            }

        }

    }

    /**
     * Stores the choice and gives the chosen row the selected background and highlight colour, and
     * the other row the normal ones. Any value other than 0 selects the second row.
     */
    private fun setStyle(type: Int) {
        this.type = type
        if (type == 0){
            ll_item1?.setBackgroundResource(R.mipmap.radiobtn_select_top_bottom_line_bg)
            ll_item2?.setBackgroundResource(R.mipmap.radiobtn_nomal_top_bottom_line_bg)
            tv_item1?.setTextColor(Color.parseColor("#EAB807"))
            tv_item2?.setTextColor(Color.parseColor("#313340"))
        }else{
            ll_item1?.setBackgroundResource(R.mipmap.radiobtn_nomal_top_bottom_line_bg)
            ll_item2?.setBackgroundResource(R.mipmap.radiobtn_select_top_bottom_line_bg)
            tv_item1?.setTextColor(Color.parseColor("#313340"))
            tv_item2?.setTextColor(Color.parseColor("#EAB807"))
        }
    }

    //设置监听
    private var onTextInputListener: OnTextInputListener? = null;

    /**
     * Must be called before confirm is tapped; a later call replaces the earlier listener.
     */
    fun setOnTextInputListener(onTextInputListener: OnTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    interface OnTextInputListener {
        fun onTextInput(num: String, groupPos : Int, childPos:Int);
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        // The changed alpha only takes effect when the params are assigned back at the end. With a
        // value of 1 or more, setFlags with value 0 and that mask clears the dim flag; below 1,
        // the flag is set.
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        if (bgAlpha >= 1) {
            activity.window.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.window.attributes = lp
    }

    /**
     * 弹出输入法
     */
    fun popupInputMethodWindow() {
        // A zero-delay post runs on a later pass of the current thread's message queue, after work
        // already queued there. toggleSoftInput hides the keyboard if it is already showing.
        Handler().postDelayed(object : Runnable {

            override fun run() {
                val imm: InputMethodManager = et_num.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * 隐藏输入法
     */
    fun hideInputMethodWindow() {
        // Also runs on a later pass of the queue, hiding the keyboard tied to et_num's window.
        Handler().postDelayed(object : Runnable {

            override fun run() {
                val imm: InputMethodManager = et_num.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                imm.hideSoftInputFromWindow(et_num.windowToken, 0);
            }
        }, 0);
    }
}
