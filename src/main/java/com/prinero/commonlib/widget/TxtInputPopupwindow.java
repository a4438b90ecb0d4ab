/*
 * Pops up a small input panel with a title, a unit label and a text field, and hands the trimmed
 * entry to a listener when the confirm button is tapped. The two public convenience constructors
 * store title, unit and input type and only then call init, which inflates the layout and fills
 * the views from those fields; the attribute constructors alone never inflate any content. Showing
 * or hiding the keyboard and dimming the host activity are left to the caller through the helper
 * methods.
 */
package com.prinero.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.ToastUtil;

/**
 * 文字输入popwindow
 */

public class TxtInputPopupwindow extends PopupWindow implements View.OnClickListener{

    private Context mContext;

    /**
     * Public so callers can read or preset the field directly.
     */
    public EditText et_num;

    private TextView tv_title;
    private TextView tv_danwei;

    private String title;
    private String unit;
    /**
     * Optional toast text for an empty field; when null or empty the default prompt is used.
     */
    private String nullMsg;

    private int inputType;
    private OnTextInputListener onTextInputListener;

    public TxtInputPopupwindow(Context context, String title, String unit, int inputType) {
        // Chains down to the PopupWindow constructor before the fields below are assigned, and
        // init depends on those fields.
        this(context, null);
        this.mContext = context;
        this.title = title;
        this.unit = unit;
        this.inputType = inputType;
        init();
    }

    public TxtInputPopupwindow(Context context, String title, String unit, int inputType,String nullMsg) {
        this(context, null);
        this.mContext = context;
        this.title = title;
        this.unit = unit;
        this.inputType = inputType;
        this.nullMsg = nullMsg;
        init();
    }

    public TxtInputPopupwindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxtInputPopupwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void init(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.txt_input_popupwindow,null,false);
        setContentView(contentView);
        et_num = contentView.findViewById(R.id.et_num);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_danwei = contentView.findViewById(R.id.tv_danwei);
        tv_title.setText(title);
        tv_danwei.setText(unit);
        // The input type comes from the caller, for example InputType flags for numbers.
        et_num.setInputType(inputType);

        View confirmBtn = contentView.findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm){
            // With no listener set, tapping confirm does nothing and the popup stays open.
            if(onTextInputListener != null){
                String msg = "请先输入数值";
                if(!TextUtils.isEmpty(nullMsg)){
                    msg = nullMsg;
                }
                Editable text = et_num.getText();
                if(text != null){
                    // The check is on the raw text, so a field holding only spaces passes and the
                    // listener receives an empty string after trim.
                    if(TextUtils.isEmpty(text)){
                        ToastUtil.showText(msg);
                    }else {
                        String trim = text.toString().trim();
                        // The title goes back with the value so one listener can tell several
                        // popups apart; the popup closes only after the callback has run.
                        onTextInputListener.onTextInput(trim,title);
                        dismiss();
                    }
                }else {
                    // This branch always uses the default prompt, not nullMsg.
                    ToastUtil.showText("请先输入数值");
                }

            }


        }
    }

    public interface OnTextInputListener{
        /**
         * 输入回调
         * @param num  输入值
         * @param title 标题
         */
        void onTextInput(String num,String title);
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    /**
     * 显示popupWindow时背景处理
     * @param activity
     * @param bgAlpha    0.0-1.0
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha sets the opacity of the whole activity window; the changed attributes only take
        // effect once written back with setAttributes below.
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 唤出软键盘
     */
    public void popupInputMethodWindow() {
        // new Handler() binds to the calling thread's Looper, so the zero-delay post runs after
        // the current message, for example once show has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) et_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
                // already up hides it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }


    /**
     * 隐藏键盘
     */
    public void hideInputMethodWindow(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) et_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the field's window token, so it only has an effect while the popup's
                // content is attached to a window.
                imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
            }
        }, 0);
    }


}
