/*
 * Covers NewBindPhoneActivity, where a WeChat user stored by weChatUser binds a phone number.
 * Entering a number first calls checkMobileIsBind. A false answer moves on to the code page and
 * sends an SMS code, while a true answer stops with a toast. For a new user, the code is posted to
 * registerLogin4Mobile. For an existing user, it goes to bindMobileSelectAccount, and that answer
 * can open a fragment where the user picks which account survives. The choice is then checked with
 * checkLogoutUser and committed with enterSelectAccount. Both success paths finish the activity
 * and start LottoMainActivity.
 */
package com.prinero.lotto_module.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.AESUtils;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class NewBindPhoneActivityTest extends LottoShellTestCase {
    /**
     * The bind check answers with a bare boolean body rather than an object.
     */
    private static final String IS_BOUND = "/coach-account/checkMobileIsBind";

    /** A new WeChat user binds a phone with its SMS code and lands in the coach app. */
    @Test
    public void aNewWeChatUserBindsAPhoneAndOpensTheCoachApp() throws Exception {
        // isNewUser 1 selects the register path.
        weChatUser(1);
        server.ok(IS_BOUND, "false");
        server.ok("/user/common/verifyCode/aes/send", "{}");
        server.ok("/coach-account/registerLogin4Mobile", LottoLoginActivityTest.account(0, false));
        NewBindPhoneActivity activity = open();

        View code = enterPhone(activity, "13800000001");
        // The bind check carries the number as the bindMobile query parameter.
        assertEquals("13800000001", query(request(IS_BOUND), "bindMobile"));
        // The send request is taken here only to confirm it happened before the code is typed.
        request("/user/common/verifyCode/aes/send");
        ((EditText) code.findViewById(R.id.et_code)).setText("5678");
        code.findViewById(R.id.btn_next).performClick();

        RecordedRequest request = request("/coach-account/registerLogin4Mobile");
        assertEquals("webapp.example", LottoLoginActivityTest.host(request));
        Map<String, String> form = LottoLoginActivityTest.form(request);
        assertEquals("13800000001", form.get("mobile"));
        assertEquals("5678", form.get("verifyCode"));
        // The login parameters id alp-9, from the stored user and the intent, reaches the register
        // form.
        assertEquals("alp-9", form.get("appLoginParamsId"));
        Await.until(activity::isFinishing);
        User user = DBManager.getInstance().queryUser();
        assertEquals("token-9", user.getToken());
        // The stored user id is the answer's teamUserId, tu-9, not its userId, u-9.
        assertEquals("tu-9", user.getUserId());
        assertEquals(6, SharePreferenceUtil.getLoginType());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(LottoMainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** A phone that already has an account: the user keeps one of the two and the other is dropped. */
    @Test
    public void aPhoneWithItsOwnAccountKeepsTheChosenOne() throws Exception {
        // isNewUser 0 sends the code to bindMobileSelectAccount instead of registering.
        weChatUser(0);
        server.ok(IS_BOUND, "false");
        server.ok("/user/common/verifyCode/aes/send", "{}");
        // A selectAccount of true makes the activity show the pick fragment, which is filled from
        // selectAccountInfo.
        server.ok("/coach-account/bindMobileSelectAccount", "{\"selectAccount\":true,\"serviceTel\":\"400-1\","
                + "\"wxConsumterService\":\"wx-service\",\"selectAccountInfo\":{\"wxAccountId\":\"wx-acc\","
                + "\"wxAccountName\":\"微信账号\",\"mobileAccountId\":\"phone-acc\",\"mobileAccountName\":\"手机账号\"}}");
        server.ok("/coach-account/checkLogoutUser", "false");
        server.ok("/coach-account/enterSelectAccount", LottoLoginActivityTest.account(0, false));
        NewBindPhoneActivity activity = open();

        View code = enterPhone(activity, "13800000001");
        ((EditText) code.findViewById(R.id.et_code)).setText("5678");
        code.findViewById(R.id.btn_next).performClick();
        // This call sends JSON, and the phone number goes in the userName field.
        JSONObject check = new JSONObject(request("/coach-account/bindMobileSelectAccount").getBody().readUtf8());
        assertEquals("13800000001", check.getString("userName"));
        assertEquals("5678", check.getString("verifyCode"));

        // The pick fragment appears only after the asynchronous answer, so the test waits until it
        // is both added and visible.
        Await.until(() -> activity.getLoginByWxSelectAccountFragment() != null
                && activity.getLoginByWxSelectAccountFragment().isVisible());
        View pick = activity.getLoginByWxSelectAccountFragment().requireView();
        assertEquals("微信账号", ((TextView) pick.findViewById(R.id.tv_wx_name)).getText().toString());
        assertEquals("手机账号", ((TextView) pick.findViewById(R.id.tv_phone_name)).getText().toString());
        // Keeping the phone account means the WeChat account, wx-acc, is the one to be logged out.
        pick.findViewById(R.id.lin_phone).performClick();
        pick.findViewById(R.id.btn_sure).performClick();

        RecordedRequest logout = request("/coach-account/checkLogoutUser");
        assertEquals("wx-acc", query(logout, "logoutUserId"));
        // The token header carries the stored user's token-1, since the login from weChatUser is
        // still current.
        assertEquals("token-1", logout.getHeader("token"));
        JSONObject chosen = new JSONObject(request("/coach-account/enterSelectAccount").getBody().readUtf8());
        // The body marks the WeChat account for logout, keeps the mobile account, and names the
        // mobile account that survives.
        assertEquals(true, chosen.getBoolean("logoutWxAccount"));
        assertEquals(false, chosen.getBoolean("logoutMobileAccount"));
        assertEquals("phone-acc", chosen.getString("mobileAccountId"));
        Await.until(activity::isFinishing);
        assertEquals("token-9", DBManager.getInstance().queryUser().getToken());
        assertEquals(LottoMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A phone bound to another WeChat account is refused before any code is sent. */
    @Test
    public void aPhoneOfAnotherWeChatIsRefused() throws Exception {
        weChatUser(1);
        server.ok(IS_BOUND, "true");
        NewBindPhoneActivity activity = open();
        View page = activity.getPhoneInputFragment().requireView();
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000001");
        page.findViewById(R.id.btn_next).performClick();

        request(IS_BOUND);
        // The toast follows the asynchronous bind-check answer, so the test waits for it. The code
        // page is never created.
        Await.until(() -> "该手机已绑定其它微信，不能同时绑定多个微信".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getPhoneCodeFragment());
        assertFalse(activity.isFinishing());
    }

    /** After a failed send the user goes back and types another number: the code goes to that number. */
    @Test
    public void anotherNumberGetsItsOwnCode() throws Exception {
        weChatUser(1);
        server.ok(IS_BOUND, "false");
        // This answer makes the send fail, and its message text is what the toast then shows.
        server.on("/user/common/verifyCode/aes/send", 1, "发送失败", "null");
        NewBindPhoneActivity activity = open();
        enterPhone(activity, "13800000001");
        request("/user/common/verifyCode/aes/send");
        Await.toast("发送失败");

        // Going back returns to the phone-input fragment, and idle commits that change.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        enterPhone(activity, "13900000002");
        // The retried send carries the second number, encrypted the same way the first was.
        assertEquals(AESUtils.encrypt(AESUtils.KEY, "13900000002"),
                LottoLoginActivityTest.form(request("/user/common/verifyCode/aes/send")).get("mobile"));
    }

    /** The user the WeChat login leaves behind: token, login parameters, new or not. */
    private void weChatUser(int isNewUser) {
        // Starts from the stored user that login(6, ...) creates. It then sets isNewUser, which
        // chooses the bind path, and the login parameters id that the requests are expected to
        // carry.
        User user = login(6, "https://webapp.example/");
        user.setIsNewUser(isNewUser);
        user.setAppLoginParamsId("alp-9");
        DBManager.getInstance().insertOrReplaceUser(user);
    }

    private NewBindPhoneActivity open() {
        // The intent is built with the app's own helper, using type 0 and alp-9, so the extras
        // match what the app passes.
        Intent intent = LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(app,
                NewBindPhoneActivity.Companion.getType_0(), "alp-9");
        NewBindPhoneActivity activity = launch(NewBindPhoneActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the phone, lets the bind check answer and returns the code page. */
    private View enterPhone(NewBindPhoneActivity activity, String phone) {
        View page = activity.getPhoneInputFragment().requireView();
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.btn_next).performClick();
        // The code page appears only after the bind check answers, so this wait covers that round
        // trip.
        Await.until(() -> activity.getPhoneCodeFragment() != null && activity.getPhoneCodeFragment().isVisible());
        return activity.getPhoneCodeFragment().requireView();
    }
}
