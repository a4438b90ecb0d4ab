/*
 * Drives the coach app's password-reset screen, opened the way users reach it: through the
 * forgot-password link on the coach login's account-password page. The first test asks for an SMS
 * code, then submits the code and the new password twice. It expects both calls to go to the coach
 * host and the screen to close. The second test shows the local checks: mismatched passwords and a
 * digits-only password each raise a toast, and no reset call is made.
 */
package com.prinero.single_coach_module.ui.forgetpassword;

import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.login.IndependentLoginActivityTest;
import com.prinero.single_coach_module.ui.login.SingleCoachLoginActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class IndependentForgetPasswordActivityTest extends SingleTestCase {

    /** An SMS code resets the password on the coach server, and the screen closes. */
    @Test
    public void anSmsCodeResetsThePassword() throws Exception {
        server.ok("/user/send_sms_code", "{}");
        server.ok("/coach-account/password/reset", "{}");
        IndependentForgetPasswordActivity activity = open();
        type(activity, R.id.et_phone, "13800000001");
        activity.findViewById(R.id.tv_getcode).performClick();
        RecordedRequest code = request("/user/send_sms_code");
        assertEquals("bwebapp.coachapp.example", host(code));
        // The SMS request carries the phone in plain text as the cellPhone query parameter.
        assertEquals("13800000001", query(code, "cellPhone"));

        type(activity, R.id.et_code, "1357");
        type(activity, R.id.et_passwd1, "abc123");
        type(activity, R.id.et_passwd2, "abc123");
        activity.findViewById(R.id.btn_send).performClick();

        RecordedRequest reset = request("/coach-account/password/reset");
        assertEquals("bwebapp.coachapp.example", host(reset));
        JSONObject body = body(reset);
        // The reset body sends the phone twice, as both username and telephone, along with the
        // code and both password fields.
        assertEquals("13800000001", body.getString("username"));
        assertEquals("13800000001", body.getString("telephone"));
        assertEquals("1357", body.getString("verificationCode"));
        assertEquals("abc123", body.getString("newPwd"));
        assertEquals("abc123", body.getString("confirmPwd"));
        // The reset answer is handled off the test thread, so the test waits for the screen to
        // finish instead of checking at once.
        Await.until(activity::isFinishing);
    }

    /** Two different passwords, or one without letters and digits, are refused locally. */
    @Test
    public void thePasswordsMustMatchAndMixLettersAndDigits() throws Exception {
        IndependentForgetPasswordActivity activity = open();
        type(activity, R.id.et_phone, "13800000001");
        type(activity, R.id.et_code, "1357");
        type(activity, R.id.et_passwd1, "abc123");
        type(activity, R.id.et_passwd2, "abc124");
        activity.findViewById(R.id.btn_send).performClick();
        // "abc123" against "abc124" fails the equality check, which comes before any format check.
        assertEquals("2次输入的密码不同!", ShadowToast.getTextOfLatestToast());

        // "123456" matches in both fields but has no letter, so it fails the rule of 6 to 20
        // characters mixing digits and letters.
        type(activity, R.id.et_passwd1, "123456");
        type(activity, R.id.et_passwd2, "123456");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("新密码格式不正确,密码是数字和字母的6-20位组合！", ShadowToast.getTextOfLatestToast());
        // No server answer is set in this test; both refusals happen before any request, and the
        // screen stays open.
        assertFalse(received("/coach-account/password/reset"));
        assertFalse(activity.isFinishing());
    }

    /** As the coach login's forgot-password link opens it (route /singlecoach/resetPassword). */
    private IndependentForgetPasswordActivity open() {
        SingleCoachLoginActivity login = Robolectric.buildActivity(SingleCoachLoginActivity.class,
                new Intent("com.prinero.single_coach_login")).setup().get();
        // The forgot-password link is on the account-password page, so the login screen switches
        // there first. Idling the main looper commits that fragment change so that requireView
        // finds its view.
        login.changeAccountPwdLoginFragment();
        shadowOf(Looper.getMainLooper()).idle();
        login.getAccountPwdLoginFragment().requireView().findViewById(R.id.tv_forgetpwd).performClick();
        // The reset screen is started from the application, not the login activity, so its intent
        // is fetched from the application's list of started screens.
        Intent intent = IndependentLoginActivityTest.started(app, IndependentForgetPasswordActivity.class);
        return Robolectric.buildActivity(IndependentForgetPasswordActivity.class, intent).setup().get();
    }

    private static void type(IndependentForgetPasswordActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
