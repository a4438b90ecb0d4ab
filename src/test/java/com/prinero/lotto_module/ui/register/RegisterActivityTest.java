/*
 * Drives coach registration from the independent-coach login's register button. One test fills in
 * the phone, requests an SMS code, enters the code and password, and checks both requests. It then
 * checks the session left behind: the finished screen, the token stored in the database, the login
 * type pref and the main screen started next. A second test checks that a short password is
 * refused locally with a toast and no register request.
 */
package com.prinero.lotto_module.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.login.IndependentLoginActivity;
import com.prinero.lotto_module.ui.login.LottoLoginActivityTest;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class RegisterActivityTest extends LottoShellTestCase {
    /**
     * Canned register answer. Its token is what the first test expects to find stored for the
     * user.
     */
    private static final String ACCOUNT = "{\"userId\":\"u-5\",\"mobile\":\"13800000001\",\"role\":\"coach\","
            + "\"token\":\"token-5\",\"roleVo\":{\"roleCode\":\"coach\"},"
            + "\"homePageModelVO\":{\"coachUnlockStatusVo\":{\"actionEvalStatus\":1}}}";

    /** Phone, SMS code and password register a coach, who lands in the coach app. */
    @Test
    public void registeringSignsTheCoachIn() throws Exception {
        server.ok("/user/send_sms_code", "{}");
        server.ok("/coach-account/register", ACCOUNT);
        RegisterActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        activity.findViewById(R.id.tv_code).performClick();
        RecordedRequest code = server.take("/user/send_sms_code");
        // The SMS request must go to the coach app's host, read with the login test's host helper.
        assertEquals("bwebapp.coachapp.example", LottoLoginActivityTest.host(code));
        assertEquals("13800000001", code.getRequestUrl().queryParameter("cellPhone"));

        ((EditText) activity.findViewById(R.id.et_code)).setText("2468");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret1");
        activity.findViewById(R.id.btn_coachregister).performClick();

        JSONObject body = new JSONObject(server.take("/coach-account/register").getBody().readUtf8());
        assertEquals("13800000001", body.getString("mobile"));
        // The phone number is sent both as mobile and as username.
        assertEquals("13800000001", body.getString("username"));
        assertEquals("secret1", body.getString("password"));
        assertEquals("2468", body.getString("verificationCode"));
        // The register answer is handled asynchronously, so the test waits for the screen to close
        // before checking what it stored.
        Await.until(activity::isFinishing);
        assertEquals("token-5", DBManager.getInstance().queryUser().getToken());
        // The login type pref is expected to read 6 after registering.
        assertEquals(6, SharePreferenceUtil.getLoginType());
        // The main screen is started from the register screen itself, so it is read from that
        // activity's shadow.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(LottoMainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** A password under six characters is refused before anything is sent. */
    @Test
    public void aShortPasswordIsRefused() throws Exception {
        // The password below has five characters, one short of the six the screen requires.
        RegisterActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_code)).setText("2468");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("12345");
        activity.findViewById(R.id.btn_coachregister).performClick();
        assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());
        // Nothing must reach the register endpoint when local validation fails.
        assertFalse(server.received("/coach-account/register"));
    }

    /** As the independent-coach login's register button opens it. */
    private RegisterActivity open() {
        // The route starts the login screen, whose intent is then launched as a real activity so
        // its register button can be pressed.
        ARouter.getInstance().build("/lotto/single_coach_login").navigation();
        IndependentLoginActivity login = launch(IndependentLoginActivity.class, started(IndependentLoginActivity.class));
        login.findViewById(R.id.btn_register).performClick();
        return launch(RegisterActivity.class, started(RegisterActivity.class));
    }
}
