/*
 * Wraps the com.hjq.toast ToastUtils library for showing messages and adds a helper that hides the
 * soft keyboard. The static showText calls display at once. The instance path goes makeText, then
 * optional setText, then show, which hides the stored context's keyboard before displaying. The
 * context and message live in static fields, so every instance reads and writes the same values.
 */
package com.prinero.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.hjq.toast.ToastUtils;

public class ToastUtil {

    public final static int LENGTH_SHORT = 0;
    public final static int LENGTH_LONG = 1;

    private static Context mContext;
    private static ToastUtil mInstance = null;
    private static String message = "";

    /**
     * 消除键盘
     */
    public static void hideKeyBoard(Activity activity) {
        // activity must be non-null and have a window; its decor view's token picks the window
        // whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏键盘
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * 展示信息
     */
    public static void showText(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 展示信息
     */
    public static void showText(Context context, String msg) {

        if (context == null) {
            return;
        }

        // A null or empty msg becomes "" before it is stored in message and shown.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        message = msg;
        ToastUtils.show(msg);
    }


    private ToastUtil(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
    }

    public static ToastUtil makeText(Context context, String text, int duration) {
        // A new instance is built on every call, and text replaces the shared message.
        mInstance = new ToastUtil(context);
        if (mInstance == null) {
            mInstance = new ToastUtil(context);
        } else {
            if (!mContext.getClass().getName()
                    .endsWith(context.getClass().getName())) {
                mInstance = new ToastUtil(context);
            }
        }
        message = text;
        return mInstance;
    }

    public void show() {
        // mContext must be an Activity, or this cast throws ClassCastException.
        hideKeyBoard((Activity) mContext);
        ToastUtils.show(message);
    }

    public void cancel() {
        ToastUtils.cancel();
    }

    public void setText(CharSequence s) {
        if (mInstance == null) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            s = "";
        }
        message = s.toString();
    }

    public void setText(int resId) {
        // Resolves resId through the shared mContext, then applies the same empty-to-"" rule.
        setText(mContext.getText(resId));
    }
}
