/*
 * Shows a popup with a title, a unit label and one text field, and passes a positive number typed
 * there to a listener. The three-argument constructor stores the title and unit and inflates the
 * layout. The confirm button validates the field, hands the trimmed text and the title to
 * OnTextInputListener, then dismisses. Helper methods dim the host window and show or hide the
 * soft keyboard for the field.
 */
package com.prinero.pos.ui.perfect;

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

import com.prinero.commonlib.util.ToastUtil;
import com.prinero.pos.R;

/**
 * 功能：输入框弹窗
 */
public class TextInputPopupwindow extends PopupWindow implements View.OnClickListener {
    public EditText et_num;
    private Context mContext;
    private TextView tv_title;
    private TextView tv_danwei;
    private OnTextInputListener onTextInputListener;
    private String title;
    private String unit;

    /**
     * Only this constructor calls init, and it does so after setting title and unit because init
     * reads them; the other constructors leave et_num and the content view unset.
     */
    public TextInputPopupwindow(Context mContext, String title, String unit) {
        this(mContext, null, 0);
        this.mContext = mContext;
        this.title = title;
        this.unit = unit;
        init();
    }

    public TextInputPopupwindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputPopupwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // 利用布局⽂件获得View
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.text_input_popupwindow, null, false);
        // Inflated with no parent, so the layout root's own layout params are not applied.
        setContentView(popupView);

        et_num = (EditText) popupView.findViewById(R.id.et_num);
        tv_title = (TextView) popupView.findViewById(R.id.tv_title);
        tv_danwei = (TextView) popupView.findViewById(R.id.tv_danwei);
        tv_title.setText(title);
        tv_danwei.setText(unit);

        popupView.findViewById(R.id.confirm).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Without a listener, confirm does nothing and the popup stays open.
            if (onTextInputListener == null) {
                return;
            }
            Editable text = et_num.getText();
            // Empty or non-numeric text fails here and shows the invalid-value toast.
            if (!isValueOK(text.toString())) {
                ToastUtil.showText("请输入有效值");
                return;
            }
            if (text == null) {
                ToastUtil.showText("请先输入数值");
                return;
            }
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showText("请先输入数值");
            } else {
                // The title goes with the text so one listener can tell several popups apart.
                String s = text.toString().trim();
                onTextInputListener.onTextInput(s, title);
                dismiss();
            }
        }
    }

    /**
     * Returns true when parseDouble reads the text, the text does not end with ".", and !(value <=
     * 0) holds. "12.5" passes; "12.", "0" and "-3" fail; "abc" and "" throw and end as false.
     */
    private boolean isValueOK(String s) {
        try {
            if (!s.endsWith(".")) {
                double value = Double.parseDouble(s);
                return !(value <= 0);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    /**
     * 设置窗口的相关属性
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha >= 1) {
            // FLAG_DIM_BEHIND as the mask with its complement as the value clears just that bit;
            // below 1 the flag is added instead.
            activity.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    public void popupInputMethodWindow() {
        // new Handler() uses the calling thread's Looper, so call this on a thread that has one; a
        // zero delay runs it after the current message. toggleSoftInput hides the keyboard if it
        // is already showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) et_num.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 0);
    }


    public void hideInputMethodWindow() {
        // Uses the field's window token, so this hides the keyboard only while et_num is attached.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) et_num.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
            }
        }, 0);
    }


    public interface OnTextInputListener {
        public void onTextInput(String content, String title);
    }
}
