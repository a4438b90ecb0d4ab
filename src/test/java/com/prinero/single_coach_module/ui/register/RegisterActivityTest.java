/*
 * Registers a coach through the register screen reached from the independent-coach login. The
 * phone number asks for an SMS code, then the code and password are posted. A successful reply
 * signs the coach in and hands over to the coach main screen, while a short password stops the
 * form before any request. open reproduces how the login screen starts the form, and type fills
 * its fields.
 */
package com.prinero.single_coach_module.ui.register;

import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.login.IndependentLoginActivity;
import com.prinero.single_coach_module.ui.login.IndependentLoginActivityTest;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class RegisterActivityTest extends SingleTestCase {
    /**
     * The registration reply; its token is the one expected later in the stored user.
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
        type(activity, R.id.et_phone, "13800000001");
        activity.findViewById(R.id.tv_code).performClick();
        RecordedRequest code = request("/user/send_sms_code");
        assertEquals("bwebapp.coachapp.example", host(code));
        assertEquals("13800000001", query(code, "cellPhone"));

        type(activity, R.id.et_code, "2468");
        type(activity, R.id.et_pwd, "secret1");
        activity.findViewById(R.id.btn_coachregister).performClick();

        JSONObject body = body(request("/coach-account/register"));
        assertEquals("13800000001", body.getString("mobile"));
        // The phone number is sent as the username as well.
        assertEquals("13800000001", body.getString("username"));
        assertEquals("secret1", body.getString("password"));
        assertEquals("2468", body.getString("verificationCode"));
        // Finishing is the sign that the reply has been handled.
        Await.until(activity::isFinishing);
        // The stored token, login type 3 and the main-screen action together show that the reply
        // went through sign-in.
        assertEquals("token-5", DBManager.getInstance().queryUser().getToken());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        assertEquals("com.prinero.singlecoach_mainactivity", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A password under six characters is refused before anything is sent. */
    @Test
    public void aShortPasswordIsRefused() throws Exception {
        RegisterActivity activity = open();
        type(activity, R.id.et_phone, "13800000001");
        type(activity, R.id.et_code, "2468");
        // Five characters, one under the minimum of six.
        type(activity, R.id.et_pwd, "12345");
        activity.findViewById(R.id.btn_coachregister).performClick();
        assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());
        // The check runs before sending, so the register path is never requested.
        assertFalse(received("/coach-account/register"));
        assertFalse(activity.isFinishing());
    }

    /** As the independent-coach login's register button opens it. */
    private RegisterActivity open() {
        IndependentLoginActivity login = IndependentLoginActivityTest.open(app);
        login.findViewById(R.id.btn_register).performClick();
        // The activity is built from the intent the login actually started, so any extras the
        // login adds reach the form.
        return Robolectric.buildActivity(RegisterActivity.class, nextStarted(login, RegisterActivity.class)).setup().get();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
