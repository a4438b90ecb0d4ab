/*
 * Checks the independent-coach login screen, reached through its router path. A password login
 * posts a form to the coach host and stores the returned token. It then sets login type 3 and
 * starts the single-coach main activity while finishing. The register control starts
 * RegisterActivity, and the forgot-password control starts the forgot-password activity with a
 * "type" extra of 6.
 */
package com.prinero.lotto_module.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.forgetpassword.IndependentForgetPasswordActivity;
import com.prinero.lotto_module.ui.register.RegisterActivity;
import com.prinero.test.Await;

import org.junit.Test;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class IndependentLoginActivityTest extends LottoShellTestCase {

    /** The independent-coach login signs in on its own server as an independent coach. */
    @Test
    public void passwordLoginSignsInAsAnIndependentCoach() throws Exception {
        // The shared account answer carries token-9, and the stored user is checked against that
        // value below.
        server.ok("/coach-account/login", LottoLoginActivityTest.account(0, false));
        IndependentLoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret1");
        activity.findViewById(R.id.btn_coachlogin).performClick();

        RecordedRequest request = server.take("/coach-account/login");
        // This screen addresses the coach host, whereas the lotto login sends the same endpoint to
        // the general web host.
        assertEquals("bwebapp.coachapp.example", LottoLoginActivityTest.host(request));
        Map<String, String> form = LottoLoginActivityTest.form(request);
        assertEquals("13800000001", form.get("username"));
        assertEquals("secret1", form.get("password"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        // This screen records login type 3, where the lotto login tests expect 6 after calling the
        // same endpoint.
        assertEquals(3, SharePreferenceUtil.getLoginType());
        // The next activity is identified by its action rather than by a component class name.
        assertEquals("com.prinero.singlecoach_mainactivity", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Register and forgot-password lead to their screens. */
    @Test
    public void registerAndForgotPasswordOpenTheirScreens() {
        IndependentLoginActivity activity = open();
        activity.findViewById(R.id.btn_register).performClick();
        // started is called here only to check that RegisterActivity was started; its intent is
        // not inspected further.
        started(RegisterActivity.class);

        activity.findViewById(R.id.tv_forgetpwd).performClick();
        // getIntExtra falls back to 0, so a missing extra fails the check instead of matching 6.
        assertEquals(6, started(IndependentForgetPasswordActivity.class).getIntExtra("type", 0));
    }

    /** As the route opens it. */
    private IndependentLoginActivity open() {
        ARouter.getInstance().build("/lotto/single_coach_login").navigation();
        // Navigating the route starts the activity the way the app does. started then yields that
        // intent, and launch creates the activity from it.
        return launch(IndependentLoginActivity.class, started(IndependentLoginActivity.class));
    }
}
