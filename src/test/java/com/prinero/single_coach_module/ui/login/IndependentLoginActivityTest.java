/*
 * Tests the coach app's login screen as reached through its router path: password login, WeChat
 * login, and the links to registration and password reset. Router navigation starts screens from
 * the application. started() therefore drains the application's started intents until one names
 * the wanted class, and open() builds the login screen from that real route intent. WeChat's reply
 * is simulated by posting its result on the event bus. A successful login must store the returned
 * token, set login type 3 and open the coach main screen.
 */
package com.prinero.single_coach_module.ui.login;

import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.account;
import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.form;
import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.forgetpassword.IndependentForgetPasswordActivity;
import com.prinero.single_coach_module.ui.register.RegisterActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class IndependentLoginActivityTest extends SingleTestCase {

    /** The route's login screen signs the coach in with account and password. */
    @Test
    public void passwordLoginOpensTheCoachApp() throws Exception {
        server.ok("/coach-account/login", account(0, false));
        IndependentLoginActivity activity = open(app);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret1");
        activity.findViewById(R.id.btn_coachlogin).performClick();

        RecordedRequest request = request("/coach-account/login");
        // The login goes to the coach host, with username and password sent as form fields.
        assertEquals("bwebapp.coachapp.example", host(request));
        Map<String, String> form = form(request);
        assertEquals("13800000001", form.get("username"));
        assertEquals("secret1", form.get("password"));
        // The login answer is handled asynchronously; the screen finishing is the sign that it was
        // handled.
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        // The main screen is started by the activity itself, so its intent is read from the
        // activity's shadow.
        SingleCoachLoginActivityTest.assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** WeChat's answer signs a known coach in and opens the coach app; a new one binds a phone. */
    @Test
    public void weChatLoginOpensTheCoachAppOrBindsAPhone() throws Exception {
        server.ok("/coach-account/login4Wx", account(1, false));
        IndependentLoginActivity activity = open(app);
        // The first answer is for a new user (first account() argument 1), so the screen sends the
        // user to phone binding and stays open.
        weChatAnswers();
        request("/coach-account/login4Wx");
        SingleCoachLoginActivityTest.assertBindsPhone(nextStarted(activity));

        // The later answer for the same path serves the second WeChat reply, this time for a known
        // user, who logs in and reaches the main screen.
        server.ok("/coach-account/login4Wx", account(0, false));
        weChatAnswers();
        // The code WeChat handed back is forwarded unchanged as the code query parameter.
        assertEquals("wx-code", query(request("/coach-account/login4Wx"), "code"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        SingleCoachLoginActivityTest.assertOpensMain(nextStarted(activity));
    }

    /** Register and forgot-password lead to their screens; the reset route carries type 3. */
    @Test
    public void registerAndForgotPasswordOpenTheirScreens() {
        IndependentLoginActivity activity = open(app);
        activity.findViewById(R.id.btn_register).performClick();
        // Registration is started by the activity, so its own shadow holds the intent.
        assertEquals(RegisterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.tv_forgetpwd).performClick();
        // The reset screen is started via the application; its type extra must be 3, and the
        // default 0 makes a missing extra fail.
        assertEquals(3, started(app, IndependentForgetPasswordActivity.class).getIntExtra("type", 0));
    }

    /** As the route /singlecoach/single_coach_login opens it. */
    public static IndependentLoginActivity open(android.app.Application app) {
        // Navigating the route starts the screen from the application; the intent is then picked
        // up and the activity built from it, so the activity sees the route's extras.
        ARouter.getInstance().build("/singlecoach/single_coach_login").navigation();
        Intent intent = started(app, IndependentLoginActivity.class);
        IndependentLoginActivity activity = Robolectric.buildActivity(IndependentLoginActivity.class, intent).setup().get();
        // Idling runs the work the screen posts during setup before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen of this class started from the application, skipping others. */
    public static Intent started(android.app.Application app, Class<? extends Activity> screen) {
        // A one-element array carries the found intent out, since the lambda can't assign a local
        // variable.
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent intent;
            // Each poll empties the queue; intents for other screens are dropped for good, so a
            // later call won't see them.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            // If nothing matches yet, Await.until calls again, which gives asynchronous starts
            // time to arrive.
            return false;
        });
        return found[0];
    }

    /** What the WeChat entry activity posts after the user allowed the login. */
    private void weChatAnswers() {
        // Result code 0 together with a code stands for the user allowing the login.
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));
        // A second of main-looper time lets the bus delivery and any delayed handling run before
        // the test reads requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
