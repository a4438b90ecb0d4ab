/*
 * Checks SettingActivity, opened the way the Mine page opens it, after a single-coach login. Tests
 * tap rows and check which screen starts next. For logout, account cancellation and role switching
 * they check that the stored user is gone and the login type is back to 0. Cancellation goes
 * through confirm(), which idles the main looper so the "NormalTipsDialog" fragment exists and
 * then presses its positive button.
 */
package com.prinero.single_coach_module.ui.main.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.ui.aboutus.AboutUsActivity;
import com.prinero.commonlib.ui.addadvice.AddAdviceActivity;
import com.prinero.commonlib.ui.editpassword.EditPasswordActivity;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;
import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Settings, logout and account cancellation. */
public class SettingActivityTest extends SingleTestCase {
    private static final String CANCEL = "/coach-account/logout";

    @Test
    public void loggingOutClearsTheUserAndOpensTheCoachLogin() {
        loginSingleCoach();
        SettingActivity settings = open();
        settings.findViewById(R.id.tv_exit_login).performClick();

        // Logout clears the user and login type synchronously, so no wait is needed after the
        // click.
        assertNull(DBManager.getInstance().queryUser());
        assertEquals(0, SharePreferenceUtil.getLoginType());
        // The coach login screen is started by action string rather than by class, so the check
        // reads getAction().
        assertEquals("com.prinero.single_coach_login", nextStarted(settings).getAction());
    }

    @Test
    public void cancellingTheAccountAsksFirstThenLogsOut() throws Exception {
        loginSingleCoach();
        server.ok(CANCEL, "{}");
        SettingActivity settings = open();
        settings.findViewById(R.id.ll_account_cancel).performClick();
        confirm(settings);

        // The request is only sent after the dialog's positive button is pressed; tapping the row
        // alone just opens the dialog.
        RecordedRequest cancel = request(CANCEL);
        assertEquals("POST", cancel.getMethod());
        assertEquals("token-1", cancel.getHeader("token"));
        // agreeGiveUp is sent as the string "1", so the body is read with getString.
        assertEquals("1", body(cancel).getString("agreeGiveUp"));
        // The user is cleared only once the reply arrives, so the test waits for it before
        // checking the login type and the next screen.
        Await.until(() -> DBManager.getInstance().queryUser() == null);
        assertEquals(0, SharePreferenceUtil.getLoginType());
        assertEquals("com.prinero.single_coach_login", nextStarted(settings).getAction());
    }

    @Test
    public void aRefusedCancellationKeepsTheLogin() throws Exception {
        loginSingleCoach();
        // Queues a failure reply with code 1 and a message; the screen is expected to show that
        // message as a toast.
        server.on(CANCEL, 1, "有未完成的订单", "null");
        SettingActivity settings = open();
        settings.findViewById(R.id.ll_account_cancel).performClick();
        confirm(settings);

        // Taking the request first ensures the reply has been served before the toast is awaited.
        request(CANCEL);
        Await.until(() -> "有未完成的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(DBManager.getInstance().queryUser());
        // Login type 3, as set by the login, still stands, so a refused cancellation leaves the
        // session and the screen as they were.
        assertEquals(3, SharePreferenceUtil.getLoginType());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void theRowsOpenTheirScreensAndSwitchingRoleClearsTheLogin() {
        loginSingleCoach();
        SettingActivity settings = open();

        settings.findViewById(R.id.ll_password).performClick();
        assertEquals(EditPasswordActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.ll_suggestion).performClick();
        assertEquals(AddAdviceActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.tv_agreement).performClick();
        // The agreement row opens the web screen with this fixed H5 path in the "url" extra.
        assertEquals("h5app/#/bapp-service-agreement-lotto",
                nextStarted(settings, AcceptH5Activity.class).getStringExtra("url"));

        settings.findViewById(R.id.ll_select_role_to_login).performClick();
        Intent role = nextStarted(settings, SelectRoleToLoginActivity.class);
        // Both bits are masked out and compared, so the check passes even when other flags are
        // also set.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clear, role.getFlags() & clear);
        // Switching role also clears the stored user and login type, like logout does.
        assertNull(DBManager.getInstance().queryUser());
        assertEquals(0, SharePreferenceUtil.getLoginType());
    }

    /** As the Mine page's settings row opens it. */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** Taps the positive button of the confirmation dialog. */
    private static void confirm(SettingActivity settings) {
        // The dialog is added through a fragment transaction, so the looper must run before its
        // tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("NormalTipsDialog");
        dialog.requireView().findViewById(R.id.tv_positive).performClick();
    }
}
