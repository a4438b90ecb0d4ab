/*
 * Exercises the lotto login activity, which opens on a phone-input fragment and can switch to
 * phone-code and account-password fragments. The tests cover SMS code login and asking again with
 * another number after the countdown. They also cover the agreement and number-format checks,
 * password login with and without a remembered encoded password, and WeChat login for both known
 * and new users. Each successful login finishes the activity, stores the returned user and login
 * type 6, and starts LottoMainActivity as a cleared new task, which assertOpensMain checks. The
 * static helpers account, host and form are also used by the other login tests in this package.
 */
package com.prinero.lotto_module.ui.login;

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
import android.widget.TextView;

import com.prinero.commonlib.constant.Constant;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.util.AESUtils;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class LottoLoginActivityTest extends LottoShellTestCase {
    /**
     * The code request's mobile field is AES-encrypted with AESUtils.KEY, so assertions compare
     * against the same encryption call rather than the plain number.
     */
    private static final String SEND_CODE = "/user/common/verifyCode/aes/send";

    /** Phone number, SMS code, and the coach app opens on the lotto server's user. */
    @Test
    public void smsCodeLoginOpensTheCoachApp() throws Exception {
        server.ok(SEND_CODE, "{}");
        // This is a smaller answer than account() and has no encodePwd. The test relies only on
        // userId, token and the stored login type.
        server.ok("/lotto-account/loginByMobile",
                "{\"userId\":\"u-7\",\"token\":\"token-7\",\"mobile\":\"13800000001\",\"role\":\"coach\"}");
        LottoLoginActivity activity = open();
        askCode(activity, "13800000001");

        // The SMS send goes to the general web host.
        RecordedRequest send = server.take(SEND_CODE);
        assertEquals("webapp.example", host(send));
        // The expected value is computed with the same AES call, so the check does not depend on
        // any fixed ciphertext.
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13800000001"), form(send).get("mobile"));

        // Once the send is made, the activity switches to the phone-code fragment, which echoes
        // the number being verified.
        View page = activity.getPhoneCodeFragment().requireView();
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) page.findViewById(R.id.et_code)).setText("1234");
        page.findViewById(R.id.btn_next).performClick();

        Map<String, String> login = form(server.take("/lotto-account/loginByMobile"));
        assertEquals("13800000001", login.get("mobile"));
        assertEquals("1234", login.get("verificationCode"));
        // Finishing follows the asynchronous login answer, so the test waits for it.
        Await.until(activity::isFinishing);
        User user = DBManager.getInstance().queryUser();
        assertEquals("token-7", user.getToken());
        // The stored user id preference comes from the answer's userId, u-7.
        assertEquals("u-7", SharePreferenceUtil.getUserId());
        assertEquals(6, SharePreferenceUtil.getLoginType());
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A second number asked for after the countdown gets the new code, not the first number. */
    @Test
    public void anotherNumberGetsItsOwnCode() throws Exception {
        server.ok(SEND_CODE, "{}");
        LottoLoginActivity activity = open();
        askCode(activity, "13800000001");
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13800000001"), form(server.take(SEND_CODE)).get("mobile"));

        // This runs 61 seconds of delayed main-thread work, so the resend countdown named in the
        // test has ended before the test goes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // rel_back returns to the phone-input fragment, and the following idle commits that change
        // before the second number is typed.
        activity.getPhoneCodeFragment().requireView().findViewById(R.id.rel_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        askCode(activity, "13900000002");

        // Both the encrypted mobile in the second send and the number shown on the code page must
        // be the new number, not 13800000001.
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13900000002"), form(server.take(SEND_CODE)).get("mobile"));
        View page = activity.getPhoneCodeFragment().requireView();
        assertEquals("13900000002", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** No code is asked for before the agreement is ticked or with a malformed number. */
    @Test
    public void theCodeNeedsTheAgreementAndAValidNumber() throws Exception {
        LottoLoginActivity activity = open();
        View page = activity.getPhoneInputFragment().requireView();
        ((EditText) page.findViewById(R.id.et_mobile)).setText("13800000001");
        page.findViewById(R.id.btn_getcode).performClick();
        // With the agreement unticked, a valid number is still refused and the agreement toast is
        // shown.
        assertEquals("请阅读并勾选示例应用《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_mobile)).setText("23800000001");
        page.findViewById(R.id.btn_getcode).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither refusal opened the code page or sent a code request.
        assertNull(activity.getPhoneCodeFragment());
        assertFalse(server.received(SEND_CODE));
    }

    /** Account and password sign in to the coach app and remember the encoded password. */
    @Test
    public void passwordLoginOpensTheCoachAppAndRemembersThePassword() throws Exception {
        server.ok("/coach-account/login", account(0, false));
        LottoLoginActivity activity = open();
        // btn_pwd_login switches to the account-password fragment, and idle commits that switch so
        // its view exists.
        activity.getPhoneInputFragment().requireView().findViewById(R.id.btn_pwd_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View page = activity.getAccountPwdLoginFragment().requireView();
        ((EditText) page.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("secret1");
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        ((CheckBox) page.findViewById(R.id.ck_pwd)).setChecked(true);
        page.findViewById(R.id.btn_account_login).performClick();

        RecordedRequest request = server.take("/coach-account/login");
        assertEquals("webapp.example", host(request));
        Map<String, String> body = form(request);
        assertEquals("13800000001", body.get("username"));
        assertEquals("secret1", body.get("password"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(6, SharePreferenceUtil.getLoginType());
        // The stored value is the answer's encodePwd, enc-9, not the typed password secret1.
        assertEquals("enc-9", SharePreferenceUtil.getIndependenceEncodePwd());
        assertEquals("13800000001", SharePreferenceUtil.getIndependenceAccount());
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A remembered login fills both fields and sends the encoded password instead of a typed one. */
    @Test
    public void aRememberedLoginSendsTheEncodedPassword() throws Exception {
        // These preferences are stored before the activity opens, so the account fragment finds
        // them when it is created.
        SharePreferenceUtil.setIndependenceEncodePwd("enc-123456");
        SharePreferenceUtil.setIndependenceAccount("13800000001");
        LottoLoginActivity activity = open();
        activity.changeAccountPwdLoginFragment();
        shadowOf(Looper.getMainLooper()).idle();

        View page = activity.getAccountPwdLoginFragment().requireView();
        assertEquals("13800000001", ((EditText) page.findViewById(R.id.et_mobile)).getText().toString());
        // A remembered login pre-ticks ck_pwd and fills the account field.
        assertTrue(((CheckBox) page.findViewById(R.id.ck_pwd)).isChecked());
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        page.findViewById(R.id.btn_account_login).performClick();

        Map<String, String> body = form(server.take("/coach-account/login"));
        // With a remembered value, the form sends encodePwd and leaves out password entirely.
        assertEquals("enc-123456", body.get("encodePwd"));
        assertFalse(body.containsKey("password"));
    }

    /** WeChat's answer signs a known coach in to the coach app. */
    @Test
    public void weChatLoginOpensTheCoachApp() throws Exception {
        server.ok("/coach-account/login4Wx", account(0, false));
        LottoLoginActivity activity = open();
        View page = activity.getPhoneInputFragment().requireView();
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        page.findViewById(R.id.btn_wx).performClick();
        // Robolectric has no WeChat app installed, so the click shows the not-installed toast. The
        // test then posts WeChat's answer itself.
        assertEquals("未安装微信,请前往应用商店下载安装", ShadowToast.getTextOfLatestToast());

        weChatAnswers();

        RecordedRequest request = server.take("/coach-account/login4Wx");
        assertEquals("webapp.example", host(request));
        // The WeChat code and app id travel as query parameters, not as form fields.
        assertEquals("wx-code", request.getRequestUrl().queryParameter("code"));
        assertEquals(Constant.WECHAT_API_KEY, request.getRequestUrl().queryParameter("appId"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(6, SharePreferenceUtil.getLoginType());
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A new WeChat user goes on to bind a phone number, with the login's parameters id. */
    @Test
    public void aNewWeChatUserBindsAPhone() throws Exception {
        // When isNewUser is 1, the login goes to the bind-phone screen instead of the main
        // activity.
        server.ok("/coach-account/login4Wx", account(1, false));
        LottoLoginActivity activity = open();
        weChatAnswers();

        server.take("/coach-account/login4Wx");
        // peekNextStartedActivity waits for a started intent without consuming it, which leaves it
        // for getNextStartedActivity on the next line.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // If the type_page extra were missing, the default -1 would make this check fail.
        assertEquals(NewBindPhoneActivity.Companion.getType_0(), bind.getIntExtra("type_page", -1));
        assertEquals("alp-9", bind.getStringExtra("appLoginParamsId"));
        // Login type 6 is already stored before any phone is bound, and the login screen stays
        // open.
        assertEquals(6, SharePreferenceUtil.getLoginType());
        assertFalse(activity.isFinishing());
    }

    private LottoLoginActivity open() {
        LottoLoginActivity activity = launch(LottoLoginActivity.class, new Intent("com.prinero.lotto_login"));
        // idle lets the first fragment attach, so getPhoneInputFragment has a view to work with.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void askCode(LottoLoginActivity activity, String phone) {
        View page = activity.getPhoneInputFragment().requireView();
        ((CheckBox) page.findViewById(R.id.ck_gou)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_mobile)).setText(phone);
        page.findViewById(R.id.btn_getcode).performClick();
        // idle commits the switch to the code page that a successful click queues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the WeChat entry activity posts after the user allowed the login. */
    private void weChatAnswers() {
        // Posts the event on the same bus the entry activity uses, with code wx-code, which the
        // login forwards as its code query parameter. idleFor then runs main-thread work due
        // within one second, so the event is handled.
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertOpensMain(Intent intent) {
        assertEquals(LottoMainActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with both flags ignores any other flags. If an intent had only
        // FLAG_ACTIVITY_NEW_TASK, the masked value would differ from clear and the check would
        // fail.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, intent.getFlags() & clear);
    }

    /** A coach account as the coach-account login calls answer it. */
    public static String account(int isNewUser, boolean needBind) {
        // isNewUser and needBind are spliced in unquoted. For example, account(1, false) yields
        // "isNewUser":1,"needBind":false. The tests check token-9, enc-9, tu-9 and alp-9 from this
        // text.
        return "{\"userId\":\"u-9\",\"teamUserId\":\"tu-9\",\"teamId\":\"team-9\",\"mobile\":\"13800000001\","
                + "\"name\":\"Coach\",\"role\":\"coach\",\"token\":\"token-9\",\"encodePwd\":\"enc-9\","
                + "\"isNewUser\":" + isNewUser + ",\"needBind\":" + needBind + ",\"appLoginParamsId\":\"alp-9\","
                + "\"roleVo\":{\"roleCode\":\"coach\",\"roleId\":\"r1\",\"roleName\":\"教练\"},"
                + "\"homePageModelVO\":{\"coachUnlockStatusVo\":{\"isTestList\":1}}}";
    }

    /** The host name the app addressed (HTTP/2 names it in ":authority"). */
    public static String host(RecordedRequest request) {
        // HTTP/1 requests carry a Host header. When that header is absent, the HTTP/2
        // pseudo-header is used instead.
        String host = request.getHeader("Host");
        return host != null ? host : request.getHeader(":authority");
    }

    public static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // Splits the URL-encoded body on "&" and each pair on its first "=", then decodes both
        // sides. For example, "mobile=138&code" gives mobile mapped to "138" and code mapped to
        // "". An empty body yields the key "" mapped to "". If a key repeats, the later value
        // overwrites the earlier one.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }
}
