/*
 * Settings screen that routes taps on its rows to password change, about, an upgrade check,
 * logout, feedback, role switching and customer service. onCreate registers the activity as the
 * click listener for each row and then calls initView to fill the navigation bar and the version
 * label. onClick dispatches on the tapped view's id.
 */
package com.prinero.clubmodule.ui.main.mine.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.tencent.bugly.beta.Beta;
import com.prinero.clubmodule.R;
import com.prinero.commonlib.ui.aboutus.AboutUsActivity;
import com.prinero.commonlib.ui.addadvice.AddAdviceActivity;
import com.prinero.commonlib.ui.editpassword.EditPasswordActivity;
import com.prinero.commonlib.ui.qrcode.CustomerServiceWxActivity;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.LoginUtils;
import com.prinero.commonlib.widget.NavigationBar;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Assigned in onCreate before initView, which writes the version text into it.
     */
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tvVersion = findViewById(R.id.tv_version);
        findViewById(R.id.ll_password).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_version).setOnClickListener(this);
        findViewById(R.id.tv_exit_login).setOnClickListener(this);
        findViewById(R.id.ll_suggestion).setOnClickListener(this);
        findViewById(R.id.ll_select_role_to_login).setOnClickListener(this);
        findViewById(R.id.ll_relatioin_customerservice).setOnClickListener(this);
        // Must run after tvVersion is looked up above, otherwise setting its text would hit a null
        // view.
        initView();


    }


    protected void initView() {
        NavigationBar navigationBar = findViewById(R.id.setting_activity_navigation_bar);
        navigationBar.setTitle("系统设置");
        navigationBar.setBackClickListener(this);
        navigationBar.hideLeftSecondIv();
        // Shows the version name and code separated by a space, e.g. name 2.1 and code 21 give
        // "2.1 21".
        tvVersion.setText(CommonUtil.getVersionName(this) + " " + CommonUtil.getVersionCode(this));
    }

    /**
     * Only acts on API 21 and above; on older devices the status bar is left unchanged.
     */
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //调用ColorUtils类判断颜色
            double luminance = ColorUtils.calculateLuminance(color);
            // Luminance runs from 0 for black to 1 for white: white gives 1.0 and switches to dark
            // icons, while black gives 0 and keeps light icons.
            if (luminance >= 0.5) {
                //浅色背景时使用深色状态栏图标
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Passing 0 resets every system UI visibility flag, not only the light status bar
                // flag.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        // A view whose id matches none of the branches falls through, and nothing happens.
        int i = view.getId();
        if (i == R.id.ll_password) {
            Intent intent = new Intent(this, EditPasswordActivity.class);
            // Started for a result with request code 1124, unlike the other screens, which are
            // plain starts.
            startActivityForResult(intent, 1124);
        } else if (i == R.id.ll_about) {
            Intent intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (i == R.id.ll_version) {

            Beta.checkUpgrade(false,false);

        } else if (i == R.id.tv_exit_login) {
            LoginUtils loginUtils = new LoginUtils();
            loginUtils.exitLogin(this);
        }else if (i == R.id.ll_suggestion) {
            Intent intent = new Intent(this, AddAdviceActivity.class);
            startActivity(intent);
        } else if (i == R.id.ll_select_role_to_login) {
            // Stored login data is cleared before the role selection screen is started.
            new LoginUtils().clearLoginData();
            Intent intent = new Intent(this, SelectRoleToLoginActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
            // Back from role selection cannot return here; finish() also ends this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (i == R.id.ll_relatioin_customerservice) {
            Intent intent = new Intent(this, CustomerServiceWxActivity.class);
            startActivity(intent);
        }
    }
}
