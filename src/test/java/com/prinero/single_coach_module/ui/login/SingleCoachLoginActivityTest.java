/*
 * Tests the coach login screen opened by its intent action: SMS-code login, password login with a
 * remembered password, WeChat login, and the agreement and number checks made before a code is
 * asked for. The screen holds a phone-input page, a code page and an account-password page as
 * fragments. Each test moves between them by clicking and then idling the main looper so that the
 * transactions commit. Each successful path must store the returned user with its token, set login
 * type 3, finish the screen and start the coach main screen in a cleared task. The other login
 * tests in this package reuse assertOpensMain and assertBindsPhone.
 */
package com.prinero.single_coach_module.ui.login;

import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.account;
import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.form;
import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prinero.commonlib.constant.Constant;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.util.AESUtils;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class SingleCoachLoginActivityTest extends SingleTestCase {
    private static final String SEND_CODE = "/user/common/verifyCode/aes/send";
    /**
     * The same phone login path serves both signing in and registering.
     */
    private static final String PHONE_LOGIN = "/coach-account/registerLogin4Mobile";

    /** Phone number and SMS code sign the coach in (or register him) on the coach server. */
    @Test
    public void smsCodeLoginOpensTheCoachApp() throws Exception {
        server.ok(SEND_CODE, "{}");
        server.ok(PHONE_LOGIN, account(0, false));
        SingleCoachLoginActivity activity = open();
        // askCode ticks the agreement, so the send is never refused for that reason.
        askCode(activity, "13800000001");

        RecordedRequest send = request(SEND_CODE);
        assertEquals("bwebapp.coachapp.example", host(send));
        // The send carries the number AES-encrypted with the shared key, while the code page shows
        // it in plain text.
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13800000001"), form(send).get("mobile"));
        View page = activity.getPhoneCodeFragment().requireView();
        assertEquals("13800000001", text(page, R.id.tv_phone));
        ((EditText) page.findViewById(R.id.et_code)).setText("1234");
        page.findViewById(R.id.btn_next).performClick();

        // The login form itself has the number and the code in plain text.
        Map<String, String> login = form(request(PHONE_LOGIN));
        assertEquals("13800000001", login.get("mobile"));
        assertEquals("1234", login.get("verifyCode"));
        Await.until(activity::isFinishing);
        User user = DBManager.getInstance().queryUser();
        assertEquals("token-9", user.getToken());
        assertEquals("tu-9", user.getUserId());
        // The preferences' user id and the database user's id are checked separately; they hold
        // different values.
        assertEquals("u-9", SharePreferenceUtil.getUserId());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A second number asked for after the countdown gets the new code, not the first number. */
    @Test
    public void anotherNumberGetsItsOwnCode() throws Exception {
        server.ok(SEND_CODE, "{}");
        SingleCoachLoginActivity activity = open();
        askCode(activity, "13800000001");
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13800000001"), form(request(SEND_CODE)).get("mobile"));

        // 61 seconds of main-looper time let the resend countdown run out before the test goes
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // rel_back returns to the phone page; idling commits the change so askCode finds the input
        // page again.
        activity.getPhoneCodeFragment().requireView().findViewById(R.id.rel_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        askCode(activity, "13900000002");

        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13900000002"), form(request(SEND_CODE)).get("mobile"));
        // The code page now shows the second number, not the first.
        assertEquals("13900000002", text(activity.getPhoneCodeFragment().requireView(), R.id.tv_phone));
    }

    /** No code is asked for before the agreement is ticked or with a malformed number. */
    @Test
    public void theCodeNeedsTheAgreementAndAValidNumber() throws Exception {
        SingleCoachLoginActivity activity = open();
        View page = activity.getPhoneInputFragment().requireView();
        ((EditText) page.findViewById(R.id.et_mobile)).setText("13800000001");
        // With the agreement not ticked, the click only raises a toast naming the user agreement
        // and privacy policy.
        page.findViewById(R.id.btn_getcode).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("《用户协议》和《隐私政策》"));

        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_mobile)).setText("23800000001");
        // A number starting with 2 fails the phone-format check even with the agreement ticked.
        page.findViewById(R.id.btn_getcode).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither click opened the code page or sent a code.
        assertNull(activity.getPhoneCodeFragment());
        assertFalse(received(SEND_CODE));
    }

    /** Account and password sign in on the coach server and remember the encoded password. */
    @Test
    public void passwordLoginOpensTheCoachAppAndRemembersThePassword() throws Exception {
        server.ok("/coach-account/login", account(0, false));
        SingleCoachLoginActivity activity = open();
        // Switches to the account-password page; the idle commits it before requireView is called.
        activity.getPhoneInputFragment().requireView().findViewById(R.id.btn_pwd_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View page = activity.getAccountPwdLoginFragment().requireView();
        ((EditText) page.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("secret1");
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        ((CheckBox) page.findViewById(R.id.ck_pwd)).setChecked(true);
        // ck_pwd asks to remember the password; afterwards the stored value is the answer's
        // encoded password, together with the typed account.
        page.findViewById(R.id.btn_account_login).performClick();

        RecordedRequest request = request("/coach-account/login");
        assertEquals("bwebapp.coachapp.example", host(request));
        Map<String, String> body = form(request);
        assertEquals("13800000001", body.get("username"));
        assertEquals("secret1", body.get("password"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        assertEquals("enc-9", SharePreferenceUtil.getIndependenceEncodePwd());
        assertEquals("13800000001", SharePreferenceUtil.getIndependenceAccount());
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** WeChat's answer signs a known coach in to the coach app. */
    @Test
    public void weChatLoginOpensTheCoachApp() throws Exception {
        server.ok("/coach-account/login4Wx", account(0, false));
        SingleCoachLoginActivity activity = open();
        View page = activity.getPhoneInputFragment().requireView();
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        page.findViewById(R.id.btn_wx).performClick();
        // No WeChat app is present under Robolectric, so the button only raises the not-installed
        // toast; the test then posts WeChat's reply itself.
        assertEquals("未安装微信,请前往应用商店下载安装", ShadowToast.getTextOfLatestToast());

        weChatAnswers();

        RecordedRequest request = request("/coach-account/login4Wx");
        assertEquals("bwebapp.coachapp.example", host(request));
        assertEquals("wx-code", query(request, "code"));
        // The WeChat app id from Constant is sent along with the code.
        assertEquals(Constant.WECHAT_API_KEY, query(request, "appId"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A new WeChat user, or one the server still wants bound, goes on to bind a phone. */
    @Test
    public void aWeChatUserWithoutPhoneBindsOne() throws Exception {
        // An answer for a new user (first argument 1) leads to phone binding.
        server.ok("/coach-account/login4Wx", account(1, false));
        SingleCoachLoginActivity activity = open();
        weChatAnswers();
        request("/coach-account/login4Wx");
        assertBindsPhone(nextStarted(activity));

        // A known user whom the server still wants bound (second argument true) also goes to
        // binding, and the screen stays open.
        server.ok("/coach-account/login4Wx", account(0, true));
        weChatAnswers();
        request("/coach-account/login4Wx");
        assertBindsPhone(nextStarted(activity));
        assertFalse(activity.isFinishing());
    }

    private SingleCoachLoginActivity open() {
        // The action intent is how this screen is opened; idling runs the work posted during
        // setup.
        SingleCoachLoginActivity activity = Robolectric.buildActivity(SingleCoachLoginActivity.class,
                new Intent("com.prinero.single_coach_login")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void askCode(SingleCoachLoginActivity activity, String phone) {
        View page = activity.getPhoneInputFragment().requireView();
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_mobile)).setText(phone);
        // Idling lets the send and the page change that the click starts run before the test
        // checks them.
        page.findViewById(R.id.btn_getcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the WeChat entry activity posts after the user allowed the login. */
    private void weChatAnswers() {
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));
        // A second of main-looper time lets the bus delivery and any delayed handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Checks that the coach main screen is started in a new, cleared task. Masking ignores other
     * flags, but both must be set; for example, NEW_TASK alone masks to a value unequal to clear
     * and fails.
     */
    static void assertOpensMain(Intent intent) {
        assertEquals("com.prinero.singlecoach_mainactivity", intent.getAction());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, intent.getFlags() & clear);
    }

    /**
     * Checks that the intent goes to phone binding with page type 0 and login-parameters id alp-9;
     * the default -1 means a missing type_page extra reads as -1.
     */
    static void assertBindsPhone(Intent intent) {
        assertEquals("com.prinero.loginbywxbindphoneactivity", intent.getAction());
        assertEquals(NewBindPhoneActivity.Companion.getType_0(), intent.getIntExtra("type_page", -1));
        assertEquals("alp-9", intent.getStringExtra("appLoginParamsId"));
    }
}
