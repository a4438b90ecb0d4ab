/*
 * Collects a four-character code from the keyboard and shows it across four text boxes with
 * underlines. A hidden EditText receives the input. Its TextWatcher copies typed characters into
 * codes and clears the field, and its key listener removes the last entry on delete. After each
 * change, showCode repaints all four boxes and underlines and notifies the OnInputListener:
 * onSucess with the joined code once four characters are held, onInput otherwise.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Four-box code input of the report share panel (access password). Typed characters go to a hidden
 * EditText that is emptied at once; the entered digits live only in codes (at most 4).
 */
public class PhoneCode2 extends RelativeLayout {
    private static final int CODE_LENGTH = 4;
    private TextView[] tvCodes;
    private View[] lines;
    private EditText etCode;
    /**
     * codes is what the boxes display and what getPhoneCode joins; the EditText's own text is not
     * read for either.
     */
    private final List<String> codes = new ArrayList<>();
    private OnInputListener onInputListener;

    public PhoneCode2(Context context) {
        this(context, null);
    }

    public PhoneCode2(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.phone_code, this);
        tvCodes = new TextView[]{view.findViewById(R.id.tv_code1), view.findViewById(R.id.tv_code2),
                view.findViewById(R.id.tv_code3), view.findViewById(R.id.tv_code4)};
        lines = new View[]{view.findViewById(R.id.v1), view.findViewById(R.id.v2),
                view.findViewById(R.id.v3), view.findViewById(R.id.v4)};
        etCode = view.findViewById(R.id.et_code);
        // This runs after etCode is assigned, because both listeners are attached to it.
        initEvent();
    }

    private void initEvent() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field calls this again with empty text, which ends here.
                if (s != null && s.length() > 0) {
                    etCode.setText("");
                    char[] chars = s.toString().toCharArray();
                    // Characters beyond the free slots are discarded. With two already held,
                    // pasting "789" adds only "7" and "8"; pasting "123456" into an empty code
                    // keeps "1234".
                    for (int i = 0; i < chars.length && codes.size() < CODE_LENGTH; i++) {
                        codes.add(String.valueOf(chars[i]));
                    }
                    showCode();
                }
            }
        });
        // 删除
        etCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the press of delete acts, and only while something is held. Otherwise it
                // returns false and the EditText handles the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && codes.size() > 0) {
                    codes.remove(codes.size() - 1);
                    showCode();
                    // Returning true consumes the key event.
                    return true;
                }
                return false;
            }
        });
    }

    private void showCode() {
        // Colors are read from the theme on every repaint.
        int disColor = CommonUtil.getColorByTheme(getContext(), R.attr.textColor3);
        int selColor = CommonUtil.getColorByTheme(getContext(), R.attr.brandColor);
        // The underline of the next box to fill is marked; with 4 digits the last stays marked.
        int next = Math.min(codes.size(), CODE_LENGTH - 1);
        // Two entered digits, for example, fill boxes 0 and 1 and give underline 2 the brand color
        // while the rest get textColor3.
        for (int i = 0; i < CODE_LENGTH; i++) {
            tvCodes[i].setText(i < codes.size() ? codes.get(i) : "");
            lines[i].setBackgroundColor(i == next ? selColor : disColor);
        }
        if (onInputListener == null) return;
        // Typing while four are held adds nothing but still repaints, so onSucess is called again
        // with the same code.
        if (codes.size() == CODE_LENGTH) {
            onInputListener.onSucess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * Joins the entries in the order typed; with nothing entered it returns an empty string.
     */
    public String getPhoneCode() {
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code);
        }
        return builder.toString();
    }

    public interface OnInputListener {
        void onInput();

        void onSucess(String code);
    }
}
