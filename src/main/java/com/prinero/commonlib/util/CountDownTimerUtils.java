package com.prinero.commonlib.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a get-code button: while it runs the button is disabled and shows the seconds
 * left; at the end it is enabled again with "重新获取".
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    /**
     * Text colour set when the countdown ends; null keeps the current colour.
     */
    private String endColor;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setEnabled(true);
        if (endColor != null) {
            mTextView.setTextColor(Color.parseColor(endColor));
        }
    }
}
