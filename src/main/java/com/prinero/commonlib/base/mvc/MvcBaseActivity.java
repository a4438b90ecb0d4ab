package com.prinero.commonlib.base.mvc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.widget.LoadingDialog;

/**
 * Base of the app's screens. onCreate applies the stored theme, then runs initBase(), inflates
 * getLayoutID() and runs initView(); lazzyLoad() follows once, after the first layout pass.
 */
public abstract class MvcBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected LoadingDialog loadingDialog;

    protected abstract int getLayoutID();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before any view is inflated.
        ThemeManager.setCustomizedThemes(this, this, ThemeStorage.INSTANCE.getThemeColor(this));
        super.onCreate(savedInstanceState);
        mContext = this;
        initBase();
        setContentView(getLayoutID());
        initView(savedInstanceState);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lazzyLoad();
            }
        });
    }

    /**
     * Runs before the content view is set: intent extras, presenters, theme changes.
     */
    protected void initBase() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void lazzyLoad() {
    }

    public Context getMContext() {
        return mContext;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A dialog is not shown over a finishing activity.
        if (!isFinishing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * The tips text is not shown; the loading dialog has no text.
     */
    public void showLoading(String tips) {
        showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    public void showToast(String msg) {
        ToastUtil.showText(this, msg);
    }

    public void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * Colours the status bar; light colours (luminance 0.5 or more) get dark status bar icons.
     */
    public void setStatusBarColor(int color) {
        if (ColorUtils.calculateLuminance(color) >= 0.5) {
            //浅色背景时使用深色状态栏图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        getWindow().setStatusBarColor(color);
    }

    /**
     * Colours the status bar as setStatusBarColor does, and the navigation bar.
     */
    public void setStatusNavBar(int statusColor, int navColor) {
        setStatusBarColor(statusColor);
        getWindow().setNavigationBarColor(navColor);
    }

    public int getStatusBarHeight() {
        return CommonUtil.getStatusBarHeight(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A loading dialog never stays up once the screen is paused.
        hideLoading();
    }
}
