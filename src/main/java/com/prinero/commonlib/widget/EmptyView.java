package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinero.commonlib.R;

/**
 * Placeholder for an empty or failed list: an icon, a message and an optional button below it.
 * The button stays hidden until setButton is called or a caller shows it through getEmptyBt.
 */
public class EmptyView extends LinearLayout {
    private ImageView emptyIv;
    private TextView emptyTv;
    private Button emptyBt;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        emptyIv = findViewById(R.id.empty_iv);
        emptyTv = findViewById(R.id.empty_tv);
        emptyBt = findViewById(R.id.empty_bt);
    }

    public void setMsg(String msg) {
        emptyTv.setText(msg);
    }

    public String getMsg() {
        return emptyTv.getText().toString();
    }

    public void setImg(int resId) {
        emptyIv.setImageResource(resId);
    }

    /**
     * Shows the button with its current text.
     */
    public void setButton(OnClickListener listener) {
        emptyBt.setOnClickListener(listener);
        emptyBt.setVisibility(View.VISIBLE);
    }

    public void setButton(String text, OnClickListener listener) {
        emptyBt.setText(text);
        setButton(listener);
    }

    public TextView getEmptyTv() {
        return emptyTv;
    }

    public Button getEmptyBt() {
        return emptyBt;
    }
}
