/*
 * Walks BindPhoneActivity from the phone field to a finished bind after an account login (type 1).
 * It checks the SMS request and the binding request's token header and JSON body. It then checks
 * that the club main screen starts with the login type and that the phone, account and encoded
 * password given in the intent are stored.
 */
package com.prinero.commonlib.ui.bindphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prinero.commonlib.R;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

public class BindPhoneActivityTest extends AppTestCase {

    @Test
    public void bindingThePhoneAfterAccountLoginOpensTheClubHome() throws Exception {
        login(1, "https://bwebapp.example/");
        server.ok("/user/send_sms_code", "{}");
        server.ok("/staff-account/mobile/binding", "{}");
        // The account and encoded password arrive as extras and are stored only after the binding
        // succeeds.
        Intent intent = new Intent(app, BindPhoneActivity.class)
                .putExtra("loginAccount", "club01").putExtra("LoginPwd", "encoded");
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000000");
        activity.findViewById(R.id.tv_getcode).performClick();
        // The code request carries the typed phone as the cellPhone query parameter.
        assertEquals("13900000000", server.take("/user/send_sms_code").getRequestUrl().queryParameter("cellPhone"));

        ((EditText) activity.findViewById(R.id.et_code)).setText("1234");
        activity.findViewById(R.id.btn_commit).performClick();
        RecordedRequest binding = server.take("/staff-account/mobile/binding");
        // The binding request is authorised by the token the login stored.
        assertEquals("token-1", binding.getHeader("token"));
        JSONObject body = new JSONObject(binding.getBody().readUtf8());
        assertEquals("13900000000", body.getString("mobile"));
        assertEquals("1234", body.getString("verificationCode"));

        // The screen finishes once the binding answer is handled, so the started intent can be
        // read only after this wait.
        Await.until(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prinero.club_mainactivity", home.getAction());
        // The main screen receives login type 1 from the account login.
        assertEquals(1, home.getIntExtra("LOGIN_TYPE", 0));
        assertEquals("13900000000", SharePreferenceUtil.getPhone());
        assertEquals("club01", SharePreferenceUtil.getClubAccount());
        assertEquals("encoded", SharePreferenceUtil.getClubEncodePwd());
    }
}
