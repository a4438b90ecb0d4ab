/*
 * Tests the phone-binding screen that a WeChat login opens for a user without a phone. Each test
 * first stores the WeChat login's user with its new-user flag and login-parameters id, then opens
 * the screen with the bind-phone intent and sets the server's answers. Typing a number first asks
 * whether it is bound to another WeChat account; only when it isn't does the code page open and a
 * code get sent. After the code, a new user registers and logs in by phone. An existing user goes
 * through an account-choice page, where the account not chosen is checked and dropped.
 */
package com.prinero.single_coach_module.ui.login;

import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.account;
import static com.prinero.lotto_module.ui.login.LottoLoginActivityTest.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.AESUtils;
import com.prinero.commonlib.util.BuildIntentUtils;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class NewBindPhoneActivityTest extends SingleTestCase {
    /**
     * Path of the bound check; an answer of "true" stops the binding before any code is sent.
     */
    private static final String IS_BOUND = "/coach-account/checkMobileIsBind";
    /**
     * Path of the code send; its mobile field is AES-encrypted, as the last test compares.
     */
    private static final String SEND_CODE = "/user/common/verifyCode/aes/send";

    /** A new WeChat user binds a phone with its SMS code and lands in the coach app. */
    @Test
    public void aNewWeChatUserBindsAPhoneAndOpensTheCoachApp() throws Exception {
        // A new user (1) goes straight from the code to registerLogin4Mobile.
        weChatUser(1);
        server.ok(IS_BOUND, "false");
        server.ok(SEND_CODE, "{}");
        server.ok("/coach-account/registerLogin4Mobile", account(0, false));
        NewBindPhoneActivity activity = open();

        View code = enterPhone(activity, "13800000001");
        // The bound check sends the typed number as the bindMobile query parameter.
        assertEquals("13800000001", query(request(IS_BOUND), "bindMobile"));
        // Reads the send request, so the code has surely been asked for before the toast check.
        request(SEND_CODE);
        // Opening the code page shows only the send's own message.
        Await.until(() -> ShadowToast.showedToast("验证码已发送!"));
        // Exactly one toast so far, the send's own message; opening the code page must not add
        // another.
        assertEquals(1, ShadowToast.shownToastCount());
        ((EditText) code.findViewById(R.id.et_code)).setText("5678");
        code.findViewById(R.id.btn_next).performClick();

        Map<String, String> form = form(request("/coach-account/registerLogin4Mobile"));
        assertEquals("13800000001", form.get("mobile"));
        assertEquals("5678", form.get("verifyCode"));
        // The id given in the screen's opening intent is passed on with the registration.
        assertEquals("alp-9", form.get("appLoginParamsId"));
        Await.until(activity::isFinishing);
        User user = DBManager.getInstance().queryUser();
        // The user from the login answer replaces the stored WeChat user, so its token and user id
        // come from that answer.
        assertEquals("token-9", user.getToken());
        assertEquals("tu-9", user.getUserId());
        assertEquals(3, SharePreferenceUtil.getLoginType());
        SingleCoachLoginActivityTest.assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A phone that already has an account: the user keeps one of the two and the other is dropped. */
    @Test
    public void aPhoneWithItsOwnAccountKeepsTheChosenOne() throws Exception {
        // An existing user (0) goes from the code to bindMobileSelectAccount instead of
        // registering.
        weChatUser(0);
        server.ok(IS_BOUND, "false");
        server.ok(SEND_CODE, "{}");
        // selectAccount true makes the screen offer a choice between the WeChat account and the
        // phone's own account, named from selectAccountInfo.
        server.ok("/coach-account/bindMobileSelectAccount", "{\"selectAccount\":true,\"serviceTel\":\"400-1\","
                + "\"wxConsumterService\":\"wx-service\",\"selectAccountInfo\":{\"wxAccountId\":\"wx-acc\","
                + "\"wxAccountName\":\"微信账号\",\"mobileAccountId\":\"phone-acc\",\"mobileAccountName\":\"手机账号\"}}");
        server.ok("/coach-account/checkLogoutUser", "false");
        server.ok("/coach-account/enterSelectAccount", account(0, false));
        NewBindPhoneActivity activity = open();

        View code = enterPhone(activity, "13800000001");
        ((EditText) code.findViewById(R.id.et_code)).setText("5678");
        code.findViewById(R.id.btn_next).performClick();
        RecordedRequest check = request("/coach-account/bindMobileSelectAccount");
        // The choice check carries the stored WeChat login's token and a JSON body, unlike the
        // form-encoded registration.
        assertEquals("token-1", check.getHeader("token"));
        JSONObject checkBody = body(check);
        assertEquals("13800000001", checkBody.getString("userName"));
        assertEquals("5678", checkBody.getString("verifyCode"));

        Await.until(() -> activity.getLoginByWxSelectAccountFragment() != null
                && activity.getLoginByWxSelectAccountFragment().isVisible());
        View pick = activity.getLoginByWxSelectAccountFragment().requireView();
        assertEquals("微信账号", text(pick, R.id.tv_wx_name));
        assertEquals("手机账号", text(pick, R.id.tv_phone_name));
        // Choosing the phone account and confirming makes the WeChat account the one to drop.
        pick.findViewById(R.id.lin_phone).performClick();
        pick.findViewById(R.id.btn_sure).performClick();

        RecordedRequest logout = request("/coach-account/checkLogoutUser");
        // The dropped account's id is checked first; the answer "false" lets the chosen account be
        // entered next.
        assertEquals("wx-acc", query(logout, "logoutUserId"));
        JSONObject chosen = body(request("/coach-account/enterSelectAccount"));
        // The flags mirror the choice: the WeChat account is dropped, and the phone account is
        // kept and named by its id.
        assertTrue(chosen.getBoolean("logoutWxAccount"));
        assertFalse(chosen.getBoolean("logoutMobileAccount"));
        assertEquals("phone-acc", chosen.getString("mobileAccountId"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        SingleCoachLoginActivityTest.assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    /** A phone bound to another WeChat account is refused before any code is sent. */
    @Test
    public void aPhoneOfAnotherWeChatIsRefused() throws Exception {
        weChatUser(1);
        server.ok(IS_BOUND, "true");
        NewBindPhoneActivity activity = open();
        // enterPhone isn't used here, because it waits for a code page that never opens in this
        // case.
        View page = activity.getPhoneInputFragment().requireView();
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000001");
        page.findViewById(R.id.btn_next).performClick();

        request(IS_BOUND);
        Await.until(() -> "该手机已绑定其它微信，不能同时绑定多个微信".equals(ShadowToast.getTextOfLatestToast()));
        // No code page was created and no send was made, so the screen remains on the phone page.
        assertNull(activity.getPhoneCodeFragment());
        assertFalse(received(SEND_CODE));
        assertFalse(activity.isFinishing());
    }

    /** After a failed send the user goes back and types another number: the code goes to that number. */
    @Test
    public void anotherNumberGetsItsOwnCode() throws Exception {
        weChatUser(1);
        server.ok(IS_BOUND, "false");
        // The send answer has code 1 and an error message, which the screen shows as a toast.
        server.on(SEND_CODE, 1, "发送失败", "null");
        NewBindPhoneActivity activity = open();
        enterPhone(activity, "13800000001");
        request(SEND_CODE);
        Await.toast("发送失败");

        // Going back returns to the phone page; idling commits that fragment change before the
        // second number is typed.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        enterPhone(activity, "13900000002");
        // The second send carries the second number, encrypted with the same key, so the first
        // number isn't reused.
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13900000002"), form(request(SEND_CODE)).get("mobile"));
    }

    /** The user the WeChat login leaves behind: token, login parameters, new or not. */
    private void weChatUser(int isNewUser) {
        // loginSingleCoach stores the user and the coach hosts; the flag and id are then set and
        // the user saved again for the screen to read.
        User user = loginSingleCoach();
        user.setIsNewUser(isNewUser);
        user.setAppLoginParamsId("alp-9");
        DBManager.getInstance().insertOrReplaceUser(user);
    }

    /** As the WeChat login opens it for a user without a phone. */
    private NewBindPhoneActivity open() {
        // Opens with page type 0 and the same id that is stored in the user, as the WeChat login
        // would.
        NewBindPhoneActivity activity = Robolectric.buildActivity(NewBindPhoneActivity.class,
                BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.Companion.getType_0(), "alp-9"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the phone, lets the bind check answer and returns the code page. */
    private View enterPhone(NewBindPhoneActivity activity, String phone) {
        View page = activity.getPhoneInputFragment().requireView();
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.btn_next).performClick();
        // The caller must first answer the bound check with "false"; the code page is only created
        // and shown after that answer.
        Await.until(() -> activity.getPhoneCodeFragment() != null && activity.getPhoneCodeFragment().isVisible());
        return activity.getPhoneCodeFragment().requireView();
    }
}
