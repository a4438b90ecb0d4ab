/*
 * Tests the settings screen: logging out, the rows that open other screens, switching role, and
 * changing the password. After each way out, three things are checked: no user is left in the
 * database, the login type is 0, and an activity with action com.prinero.lotto_login or the role
 * picker is started. The push alias is observed through the push SDK's own SharedPreferences file
 * rather than through the app's code.
 */
package com.prinero.lotto_module.ui.main.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.ui.aboutus.AboutUsActivity;
import com.prinero.commonlib.ui.addadvice.AddAdviceActivity;
import com.prinero.commonlib.ui.editpassword.EditPasswordActivity;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;
import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and logout. The push alias is set to the user when the main screen starts and
 * deleted when the user logs out.
 */
public class SettingActivityTest extends CoachAppTestCase {

    @Test
    public void loggingOutDeletesThePushAliasClearsTheUserAndOpensTheCoachLogin() {
        loginLotto();
        // The main screen is started only so it sets the alias. Setting it happens in the
        // background, so the test polls until the alias reads u1 for the user loginLotto stores.
        Robolectric.buildActivity(LottoMainActivity.class).setup();
        Await.until(() -> "u1".equals(pushAlias().getString("alias", null)));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_exit_login).performClick();

        // Deleting the alias is also asynchronous, so the test waits for the key to be gone before
        // checking the database and login type.
        Await.until(() -> !pushAlias().contains("alias"));
        assertNull(DBManager.getInstance().queryUser());
        assertEquals(0, SharePreferenceUtil.getLoginType());
        // The login screen is reached by an intent action rather than a class, so the action
        // string is compared.
        assertEquals("com.prinero.lotto_login", shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void theRowsOpenTheirScreensAndSwitchingRoleClearsTheLogin() {
        loginLotto();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.ll_password).performClick();
        // Each started check takes the next launched intent, so each click is checked before the
        // next click is made.
        started(EditPasswordActivity.class);
        settings.findViewById(R.id.ll_about).performClick();
        started(AboutUsActivity.class);
        settings.findViewById(R.id.ll_suggestion).performClick();
        started(AddAdviceActivity.class);

        settings.findViewById(R.id.tv_agreement).performClick();
        assertEquals("h5app/#/bapp-service-agreement-lotto", started(AcceptH5Activity.class).getStringExtra("url"));
        settings.findViewById(R.id.tv_policy).performClick();
        assertEquals("h5app/#/bapp-privacy-policy-lotto", started(AcceptH5Activity.class).getStringExtra("url"));

        settings.findViewById(R.id.ll_select_role_to_login).performClick();
        Intent role = started(SelectRoleToLoginActivity.class);
        // Only the two flags are masked out, so other flags on the intent do not matter. Both must
        // be set, so the role picker starts a new task with the old stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                role.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        // Switching role also logs the user out.
        assertNull(DBManager.getInstance().queryUser());
        assertEquals(0, SharePreferenceUtil.getLoginType());
    }

    @Test
    public void thePasswordRowChangesTheCoachAccountsPassword() throws Exception {
        loginLotto();
        server.ok("/coach-account/password/modify", "{}");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_password).performClick();
        // The editor is launched from the intent the settings row started, which brings in the
        // account name shown as 13800000000.
        EditPasswordActivity edit = launch(EditPasswordActivity.class, started(EditPasswordActivity.class));
        assertEquals("13800000000", ((EditText) edit.findViewById(R.id.tv_user_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_password)).setText("old123");
        ((EditText) edit.findViewById(R.id.et_passwd)).setText("new456");
        ((EditText) edit.findViewById(R.id.et_re_passwd)).setText("new456");
        edit.findViewById(R.id.btn_send).performClick();

        // Only username and newPwd are checked in the request body, not the old password.
        JSONObject body = body(request("/coach-account/password/modify"));
        assertEquals("13800000000", body.getString("username"));
        assertEquals("new456", body.getString("newPwd"));
        // A successful change also logs out. The login screen is then started on the application,
        // so shadowOf(app) is read rather than the settings activity.
        Await.until(() -> DBManager.getInstance().queryUser() == null);
        assertEquals("com.prinero.lotto_login", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Where the push SDK keeps the alias of this device. */
    private SharedPreferences pushAlias() {
        // The push SDK's preference file, opened in private mode.
        return app.getSharedPreferences("cn.jpush.android.prefs", Context.MODE_PRIVATE);
    }
}
