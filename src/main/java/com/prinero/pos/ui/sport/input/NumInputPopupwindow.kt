/*
 * Shows a popup with one number field and a confirm button, and returns the trimmed text to a
 * listener with the groupPos and childPos given at construction. The constructor inflates the
 * layout, sets the unit label and a title chosen from danwei, restricts the input and wires the
 * confirm button, whose state follows whether the field is empty. A confirm tap with text calls
 * the listener and dismisses the popup; without text it shows a toast. The other methods dim the
 * host activity and show or hide the keyboard.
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

class NumInputPopupwindow(context: Context, private val groupPos : Int, private val childPos:Int, private val danwei: String) :
    PopupWindow(context),View.OnClickListener {
    private var mContext = context
    /**
     * These lazy lookups search contentView, which init() sets before first reading any of them.
     */
    private val et_num by lazy { contentView.findViewById<EditText>(R.id.et_num); }
    private val tv_title by lazy { contentView.findViewById<TextView>(R.id.tv_title) }
    private val tv_danwei by lazy { contentView.findViewById<TextView>(R.id.tv_danwei) }
    private val confirm by lazy { contentView.findViewById<LoadingButton>(R.id.confirm) }

    init {
        this.init();
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.text_input_popupwindow, null, false);
        setContentView(view);

        tv_danwei.text = danwei;
        // Titles exist only for the units 次, s and cm; any other unit keeps the layout's default
        // title.
        if ("次" == danwei) {
            tv_title.text = "次数"
        } else if ("s" == danwei) {
            tv_title.text = "时间"
        }else if ("cm" == danwei) {
            tv_title.text = "距离"
        }

        // 只能输入3位
        et_num.addFilter("(^[1-9][0-9]{0,2}|^0)$");
        et_num.setSelection(et_num.text.length);
        confirm.setStateName("完成", "完成", "完成")
        confirm.setOnClickListener(this);
        // Sets state 3 while the field is empty and state 2 once it holds text.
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
        if (v.id ==  R.id.confirm){
            // Taps are ignored until setOnTextInputListener has been called.
            if (null !=onTextInputListener){
                val text = et_num.text
                text?.let {
                    if (!TextUtils.isEmpty(text)){
                        // The value is sent without a sign, so "30" arrives as "30", and the popup
                        // closes only after this call.
                        onTextInputListener!!.onTextInput(text.toString().trim { it <= ' ' },groupPos,childPos);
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


    //设置监听
    private var onTextInputListener:OnTextInputListener? = null;
    fun setOnTextInputListener(onTextInputListener: OnTextInputListener){
        this.onTextInputListener  = onTextInputListener;
    }

    interface OnTextInputListener{
        fun onTextInput(num: String, groupPos : Int, childPos:Int);
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        // An alpha below 1 adds dimming and 1 or more clears it; writing the params back applies
        // the change.
        val lp: WindowManager.LayoutParams = activity.window.attributes
        lp.alpha = bgAlpha
        if (bgAlpha >= 1) {
            activity.window.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.window.attributes= lp;
    }

    /**
     * 弹出输入法
     */
    fun popupInputMethodWindow() {
        // The zero-delay post runs after work already queued on this thread. toggleSoftInput hides
        // the keyboard if it is already showing.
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
        // Hides the keyboard for et_num's window on a later pass of the message queue.
        Handler().postDelayed(object : Runnable {

            override fun run() {
                val imm: InputMethodManager = et_num.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                imm.hideSoftInputFromWindow(et_num.windowToken, 0);
            }
        }, 0);
    }
}
