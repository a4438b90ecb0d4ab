/*
 * Robolectric tests of the club password reset. The first test starts at the club account login,
 * which the manifest resolves from its action, and follows it to the reset screen with type 1. It
 * requests an SMS code, checks every field of the reset request, and checks that the screen then
 * closes. The second test opens the screen directly and checks that an empty account name and
 * unequal passwords each stop the request with a toast.
 */
package com.prinero.clubmodule.ui.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.login.clubaccount.login.ClubAccountLoginActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends ClubTestCase {
    private static final String SEND_CODE = "/user/send_sms_code";
    private static final String RESET = "/staff-account/password/reset";

    /** "forgot password" on the account login resets the club password with an SMS code. */
    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // Both calls are answered before the screens open, so the code and reset requests get a
        // reply.
        server.ok(SEND_CODE, "{}");
        server.ok(RESET, "{}");
        ClubAccountLoginActivity login = launchResolved(ClubAccountLoginActivity.class, new Intent("com.prinero.club_account_login"));
        login.findViewById(R.id.tv_forgetpwd).performClick();
        Intent intent = nextStarted();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // Type 1 is the club variant, for which the screen shows the account-name row checked
        // below.
        assertEquals(1, intent.getIntExtra("type", 0));

        ForgetPasswordActivity activity = launch(ForgetPasswordActivity.class, intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_account).getVisibility());
        type(activity, R.id.et_username, "club01");
        type(activity, R.id.et_phone, "13800000005");
        activity.findViewById(R.id.tv_getcode).performClick();
        assertEquals("13800000005", request(SEND_CODE).getRequestUrl().queryParameter("cellPhone"));
        type(activity, R.id.et_code, "1234");
        type(activity, R.id.et_passwd1, "abc123");
        type(activity, R.id.et_passwd2, "abc123");
        activity.findViewById(R.id.btn_send).performClick();

        // The reset body carries the account, the phone, the code and the new password twice.
        JSONObject body = json(request(RESET));
        assertEquals("club01", body.getString("username"));
        assertEquals("13800000005", body.getString("telephone"));
        assertEquals("1234", body.getString("verificationCode"));
        assertEquals("abc123", body.getString("newPwd"));
        assertEquals("abc123", body.getString("confirmPwd"));
        Await.until(activity::isFinishing);
    }

    /** A code is not asked for without the account name, and unequal passwords are not sent. */
    @Test
    public void theFieldsAreCheckedBeforeAnythingIsSent() throws Exception {
        ForgetPasswordActivity activity = launch(ForgetPasswordActivity.class,
                new Intent(app, ForgetPasswordActivity.class).putExtra("type", 1));
        type(activity, R.id.et_phone, "13800000005");
        activity.findViewById(R.id.tv_getcode).performClick();
        assertEquals("账户名不能为空!", ShadowToast.getTextOfLatestToast());
        // A stopped request leaves the code button enabled and shows no loading dialog. The latest
        // dialog may also be none at all.
        assertTrue(activity.findViewById(R.id.tv_getcode).isEnabled());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
        assertFalse(received(SEND_CODE));

        type(activity, R.id.et_username, "club01");
        type(activity, R.id.et_code, "1234");
        type(activity, R.id.et_passwd1, "abc123");
        // The two passwords differ only in the last character.
        type(activity, R.id.et_passwd2, "abc124");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("2次输入的密码不同!", ShadowToast.getTextOfLatestToast());
        // Only the password check stopped this request, because the account name was filled in
        // above.
        assertFalse(received(RESET));
    }
}
