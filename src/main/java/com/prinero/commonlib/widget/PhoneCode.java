/*
 * A four-slot code entry box in which an EditText takes the typing and four TextViews show the
 * result. Each typed character is moved out of the field into the codes list, and the field is
 * emptied again. A key listener removes the last entry on delete. After any change, showCode fills
 * the slots, colours the underline of the next empty slot, and tells the listener: onSucess gets
 * the joined code once four are held, and onInput is called otherwise. Cell sizes are set once,
 * after the first layout pass has given ll_code its width.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneCode extends RelativeLayout {
    private Context context;
    /**
     * Cells sized in the one-shot layout listener below.
     */
    private LinearLayout lin_code1, lin_code2, lin_code3, lin_code4, ll_code;
    private View v1, v2, v3, v4;
    private TextView tv_code1, tv_code2, tv_code3, tv_code4;
    private EditText et_code;
    /**
     * Holds at most four one-character strings in typing order; it is the only record of the
     * entered code.
     */
    private List<String> codes = new ArrayList<>();
    private OnInputListener onInputListener;
    private InputMethodManager imm;

    public PhoneCode(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        initView(inflater.inflate(R.layout.phone_code, this));
        initEvent();
    }

    private void initView(View inflate) {
        lin_code1 = (LinearLayout) inflate.findViewById(R.id.lin_code1);
        lin_code2 = (LinearLayout) inflate.findViewById(R.id.lin_code2);
        lin_code3 = (LinearLayout) inflate.findViewById(R.id.lin_code3);
        lin_code4 = (LinearLayout) inflate.findViewById(R.id.lin_code4);
        ll_code = (LinearLayout) inflate.findViewById(R.id.ll_code);
        tv_code1 = (TextView) inflate.findViewById(R.id.tv_code1);
        tv_code2 = (TextView) inflate.findViewById(R.id.tv_code2);
        tv_code3 = (TextView) inflate.findViewById(R.id.tv_code3);
        tv_code4 = (TextView) inflate.findViewById(R.id.tv_code4);
        et_code = (EditText) inflate.findViewById(R.id.et_code);
        v1 = inflate.findViewById(R.id.v1);
        v2 = inflate.findViewById(R.id.v2);
        v3 = inflate.findViewById(R.id.v3);
        v4 = inflate.findViewById(R.id.v4);

        ll_code.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the setLayoutParams calls below, and any
                // later layout, do not run the sizing again.
                ll_code.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The 75dp taken off matches the three 25dp left margins, so the four squares plus
                // their gaps fill the row. dip2px returns an int, so the division truncates before
                // widening to float. For example, if the width is 1125 px and dip2px gives 225,
                // each cell is 900 / 4 = 225 px square.
                float anInt = (ll_code.getWidth() - DensityUtil.dip2px(context, 75)) / 4;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lin_code1.getLayoutParams();
                layoutParams.width = (int) anInt;
                layoutParams.height = (int) anInt;
                lin_code1.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) lin_code2.getLayoutParams();
                layoutParams.width = (int) anInt;
                layoutParams.height = (int) anInt;
                layoutParams.leftMargin = DensityUtil.dip2px(context, 25);
                lin_code2.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) lin_code3.getLayoutParams();
                layoutParams.width = (int) anInt;
                layoutParams.height = (int) anInt;
                layoutParams.leftMargin = DensityUtil.dip2px(context, 25);
                lin_code3.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) lin_code4.getLayoutParams();
                layoutParams.width = (int) anInt;
                layoutParams.height = (int) anInt;
                layoutParams.leftMargin = DensityUtil.dip2px(context, 25);
                lin_code4.setLayoutParams(layoutParams);
            }
        });

    }

    private void initEvent() {
        //输入监听
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field calls this watcher again with empty text, and the length
                // check ignores that call. Input that arrives while four codes are held is cleared
                // and dropped.
                if (s != null && s.length() > 0) {
                    et_code.setText("");
                    if (codes.size() < 4) {
                        char[] chars = s.toString().toCharArray();
                        // Only takes what fits. For example, with two codes held and "5678"
                        // pasted, length is min(4, 2) = 2, so '5' and '6' are added and the rest
                        // is lost.
                        int length = (chars.length > 4 - codes.size()) ? 4 - codes.size() : chars.length;
                        for (int i = 0; i < length; i++) {
                            codes.add(chars[i] + "");
                        }
                        showCode();
                    }
                }
            }
        });
        //删除监听
        et_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The field is always empty, so delete cannot edit it and is handled here. Only
                // ACTION_DOWN counts, so one press removes one entry. With an empty list it
                // returns false and leaves the event to the default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && codes.size() > 0) {
                    codes.remove(codes.size() - 1);
                    showCode();
                    return true;
                }
                return false;
            }
        });

    }

    private void showCode() {
        // Slots past the list's size are shown blank.
        String text1 = (codes.size() >= 1) ? codes.get(0) : "";
        String text2 = (codes.size() >= 2) ? codes.get(1) : "";
        String text3 = (codes.size() >= 3) ? codes.get(2) : "";
        String text4 = (codes.size() >= 4) ? codes.get(3) : "";
        tv_code1.setText(text1);
        tv_code2.setText(text2);
        tv_code3.setText(text3);
        tv_code4.setText(text4);
        setColor();
        callBack();
    }

    private void setColor() {
        int disColor = CommonUtil.getColorByTheme(context, R.attr.textColor3);
        int colRes = CommonUtil.getColorByTheme(context, R.attr.brandColor);

        //先给所有下划线设置未选中状态颜色
        v1.setBackgroundColor(disColor);
        v2.setBackgroundColor(disColor);
        v3.setBackgroundColor(disColor);
        v4.setBackgroundColor(disColor);
        // The slot at index codes.size() is highlighted as the next one to fill. Sizes 3 and 4
        // both highlight the fourth underline.
        if (codes.size() == 0) {
            v1.setBackgroundColor(colRes);
        }
        if (codes.size() == 1) {
            v2.setBackgroundColor(colRes);
        }
        if (codes.size() == 2) {
            v3.setBackgroundColor(colRes);
        }
        if (codes.size() >= 3) {
            v4.setBackgroundColor(colRes);
        }
    }

    private void callBack() {
        // Without a listener, state changes are only shown on screen.
        if (onInputListener == null) return;
        if (codes.size() == 4) {
            onInputListener.onSucess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void showSoftInput() {
        // The request is posted to run 200 ms later on et_code's message queue.
        if (imm != null && et_code != null) {
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(et_code, 0);
                }
            }, 200);
        }
    }

    /**
     * Joins the entries in typing order; gives an empty string when nothing is held.
     */
    public String getPhoneCode() {
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code);
        }
        return builder.toString();
    }

    public void clearData() {
        codes.clear();
        // Emptying the field fires the watcher with empty text, which does nothing. setColor then
        // highlights the first slot and callBack reports onInput.
        et_code.setText("");
        tv_code1.setText("");
        tv_code2.setText("");
        tv_code3.setText("");
        tv_code4.setText("");
        setColor();
        callBack();
    }

    public interface OnInputListener {
        void onInput();

        void onSucess(String code);
    }


}
