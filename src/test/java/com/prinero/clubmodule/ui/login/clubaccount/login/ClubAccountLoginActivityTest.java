/*
 * Drives the club staff account-and-password login screen against a stubbed server. It checks what
 * each login leaves behind: the form fields sent, the stored token, the login type, the remembered
 * credentials and the next screen started. Each test opens the screen through its intent action,
 * fills the fields and clicks commit. It then waits on the recorded request or on the activity
 * finishing before asserting, because the reply is handled asynchronously. The cases are success
 * with "remember" ticked, a login prefilled from remembered values, and an empty or refused login.
 */
package com.prinero.clubmodule.ui.login.clubaccount.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.main.ClubMainActivity;
import com.prinero.clubmodule.ui.main.work.WorkFragment;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class ClubAccountLoginActivityTest extends ClubTestCase {
    private static final String LOGIN = "/staff-account/login";

    /** Account and password, "remember" ticked, land on the club home. */
    @Test
    public void accountLoginRemembersThePasswordAndOpensTheClubHome() throws Exception {
        // The stub is registered before the screen opens, so the first commit finds a reply; the
        // phone tests pass true as account's second argument for a phone bound to no club.
        server.ok(LOGIN, account("token-5", false));
        ClubAccountLoginActivity activity = open();
        type(activity, R.id.et_account, "club01");
        type(activity, R.id.et_pwd, "secret1");
        ((CheckBox) activity.findViewById(R.id.ck_pwd)).setChecked(true);
        activity.findViewById(R.id.btn_commit).performClick();

        // request waits until the server has seen the call, so the asserts below read what the
        // screen actually sent.
        RecordedRequest request = request(LOGIN);
        assertEquals("bwebapp.example", host(request));
        Map<String, String> form = form(request);
        assertEquals("club01", form.get("username"));
        assertEquals("secret1", form.get("password"));
        // Finishing marks the reply as handled, and the stored state is checked only after it.
        Await.until(activity::isFinishing);
        assertEquals("token-5", DBManager.getInstance().queryUser().getToken());
        // Login type 1 marks an account login; the phone tests expect 2, and refused logins leave
        // 0.
        assertEquals(1, SharePreferenceUtil.getLoginType());
        // The test never types "enc-5", so the stored encoded password comes from the reply built
        // by account, not from the typed password.
        assertEquals("enc-5", SharePreferenceUtil.getClubEncodePwd());
        assertEquals("club01", SharePreferenceUtil.getClubAccount());

        Intent home = nextStarted();
        assertEquals("com.prinero.club_mainactivity", home.getAction());
        // Launching the resolved home intent and waiting for the Work tab proves that the action
        // maps to a screen opening on that tab.
        ClubMainActivity main = launchResolved(ClubMainActivity.class, home);
        Await.until(() -> main.getSupportFragmentManager().findFragmentByTag("WorkFragment") instanceof WorkFragment);
    }

    /** A remembered login fills both fields and sends the encoded password; a new account drops it. */
    @Test
    public void aRememberedPasswordGoesOutEncodedUntilTheAccountChanges() throws Exception {
        // Seeding both preferences before open reproduces a previous remembered login.
        SharePreferenceUtil.setClubEncodePwd("enc-5");
        SharePreferenceUtil.setClubAccount("club01");
        ClubAccountLoginActivity activity = open();
        assertEquals("club01", text(activity.getWindow().getDecorView(), R.id.et_account));
        assertTrue(((CheckBox) activity.findViewById(R.id.ck_pwd)).isChecked());
        activity.findViewById(R.id.btn_commit).performClick();

        Map<String, String> form = form(request(LOGIN));
        // A remembered login sends encodePwd and no password key, so the plain password is not
        // sent again.
        assertEquals("enc-5", form.get("encodePwd"));
        assertFalse(form.containsKey("password"));

        type(activity, R.id.et_account, "club02");
        // Typing a different account empties the password field and ends the remembered state.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.et_pwd));
    }

    /** Empty fields send nothing; a refused login shows the server's message and stays. */
    @Test
    public void aRefusedLoginShowsTheServersMessageAndStays() throws Exception {
        // Code 1 stubs a failing reply whose message the screen is expected to toast as it stands.
        server.on(LOGIN, 1, "账号或密码错误", "null");
        ClubAccountLoginActivity activity = open();
        // This first click has both fields empty: validation shows a toast and no request reaches
        // the server.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(received(LOGIN));

        type(activity, R.id.et_account, "club01");
        type(activity, R.id.et_pwd, "wrong1");
        activity.findViewById(R.id.btn_commit).performClick();
        request(LOGIN);
        Await.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused login leaves login type at 0, stores no user row and starts no activity.
        assertEquals(0, SharePreferenceUtil.getLoginType());
        assertNull(DBManager.getInstance().queryUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ClubAccountLoginActivity open() {
        return launchResolved(ClubAccountLoginActivity.class, new Intent("com.prinero.club_account_login"));
    }
}
