/*
 * Exercises the phone-and-SMS-code club login: requesting a code, signing in with it, and the
 * refusal when the number belongs to no club. The stored host URL is pointed at the test server
 * before the screen opens. Each request is awaited before the state it produces is checked.
 */
package com.prinero.clubmodule.ui.login.clubphone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.main.ClubMainActivity;
import com.prinero.clubmodule.ui.main.work.WorkFragment;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClubPhoneLoginActivityTest extends ClubTestCase {
    private static final String SEND_CODE = "/user/send_sms_code";
    private static final String LOGIN = "/staff-account/mobile-login";

    /** Phone and SMS code of a one-shop staff member land on the club home. */
    @Test
    public void phoneLoginOpensTheClubHome() throws Exception {
        // Set before open so that the screen's calls reach the test server.
        SharePreferenceUtil.setHostUrl(HOST);
        server.ok(SEND_CODE, "{}");
        // The login reply wraps the account under loginInfo and has no alternativeShopList; the
        // shop list test adds that list and gets the shop list screen instead of the home.
        server.ok(LOGIN, "{\"loginInfo\":" + account("token-5", false) + "}");
        ClubPhoneLoginActivity activity = open();
        type(activity, R.id.et_phone, "13800000005");
        activity.findViewById(R.id.tv_getcode).performClick();
        // The code request carries the phone as the cellPhone query parameter, and its success is
        // shown as a toast.
        assertEquals("13800000005", request(SEND_CODE).getRequestUrl().queryParameter("cellPhone"));
        Await.until(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.et_code, "1234");
        activity.findViewById(R.id.btn_commit).performClick();
        // The login body is JSON that pairs the same phone with the typed code.
        JSONObject body = json(request(LOGIN));
        assertEquals("13800000005", body.getString("mobile"));
        assertEquals("1234", body.getString("verificationCode"));
        Intent home = nextStarted();
        assertEquals("com.prinero.club_mainactivity", home.getAction());
        // Login type 2 marks a phone login, against 1 for an account login; the phone number is
        // stored as well.
        assertEquals(2, SharePreferenceUtil.getLoginType());
        assertEquals("token-5", DBManager.getInstance().queryUser().getToken());
        assertEquals("13800000005", SharePreferenceUtil.getPhone());
        ClubMainActivity main = launchResolved(ClubMainActivity.class, home);
        Await.until(() -> main.getSupportFragmentManager().findFragmentByTag("WorkFragment") instanceof WorkFragment);
    }

    /** A phone bound to no club is told so and signs nobody in. */
    @Test
    public void aPhoneBoundToNoClubIsToldSo() throws Exception {
        SharePreferenceUtil.setHostUrl(HOST);
        // Passing true as account's second argument is the case that the screen answers with the
        // no-club toast.
        server.ok(LOGIN, "{\"loginInfo\":" + account("token-5", true) + "}");
        ClubPhoneLoginActivity activity = open();
        type(activity, R.id.et_phone, "13800000005");
        type(activity, R.id.et_code, "1234");
        activity.findViewById(R.id.btn_commit).performClick();

        // No code is requested here: commit goes straight to the login call, and the test waits
        // for it before checking the toast.
        request(LOGIN);
        Await.until(() -> "该手机号未绑定俱乐部！".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the screen open, leaves login type at 0, stores no user row and starts
        // nothing.
        assertFalse(activity.isFinishing());
        assertEquals(0, SharePreferenceUtil.getLoginType());
        assertNull(DBManager.getInstance().queryUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ClubPhoneLoginActivity open() {
        return launchResolved(ClubPhoneLoginActivity.class, new Intent("com.prinero.club_phone_login"));
    }
}
