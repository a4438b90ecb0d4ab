/*
 * Tests the account-security screen under Robolectric against a mock server. Each test logs a
 * coach in, makes the package manager report WeChat, stubs the bind endpoint, opens the screen and
 * clicks its rows. The WeChat authorization answer is injected by posting a WXEntryResult on
 * RxBus. That posting is what makes the screen send the bind request carrying the code. The first
 * test checks the screen and the stored user after a direct bind. The second checks the intents
 * started when the server asks the coach to choose between two accounts, and when the phone row is
 * clicked.
 */
package com.prinero.single_coach_module.ui.main.mine.accountsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.prinero.commonlib.constant.Constant;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.bean.SelectAccountInfoBean;
import com.prinero.single_coach_module.ui.login.NewBindPhoneActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.RecordedRequest;

/** Account security, the bound phone and binding WeChat to the account. */
public class AccountSecrityActivityTest extends SingleTestCase {
    /**
     * Bind endpoint: it is stubbed before the screen opens and later awaited as a recorded
     * request.
     */
    private static final String BIND_WX = "/coach-account/bindWxSelectAccount";
    /**
     * Both the account choice and the phone row open their screen under this action, told apart
     * only by the type_page extra.
     */
    private static final String BIND_PHONE_ACTION = "com.prinero.loginbywxbindphoneactivity";

    @Test
    public void bindingWeChatSendsItsCodeAndShowsTheBoundAccount() throws Exception {
        loginSingleCoach();
        installWeChat();
        // With selectAccount false the bind completes at once; isBindWx 1 and wxNickName are what
        // the screen and the stored user show afterwards.
        server.ok(BIND_WX, "{\"selectAccount\":false,\"loginResultBAppVO\":{\"token\":\"token-1\","
                + "\"teamUserId\":\"u1\",\"mobile\":\"13800000000\",\"isBindWx\":1,\"wxNickName\":\"微信小李\"}}");
        AccountSecrityActivity screen = open();
        View page = screen.getWindow().getDecorView();
        assertEquals("13800000000", text(page, R.id.tv_phone));
        assertEquals("修改密码", text(page, R.id.tv_updatepwd));
        // Before the bind, the WeChat row still shows its not-bound text, so the later nickname
        // check proves a change.
        assertEquals("暂未绑定", text(page, R.id.tv_wx_nickname));

        page.findViewById(R.id.tv_bindwx).performClick();
        // The click launches the WeChat app; only the package of the started component is checked.
        assertEquals("com.tencent.mm", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        // WeChat's answer, as the app's WeChat entry screen passes it on.
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));

        // The request goes out only after the posted result; its token header is the logged-in
        // coach's token, and code is the value just posted.
        RecordedRequest bind = request(BIND_WX);
        assertEquals("token-1", bind.getHeader("token"));
        assertEquals("wx-code", query(bind, "code"));
        assertEquals(Constant.WECHAT_API_KEY, query(bind, "appId"));
        // The toast comes after the asynchronous response, so it is awaited before the row is
        // read; the bound text keeps its leading space.
        Await.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(" 已绑定", text(page, R.id.tv_bindwx));
        assertFalse(page.findViewById(R.id.tv_bindwx).isEnabled());
        assertEquals("微信小李", text(page, R.id.tv_wx_nickname));
        // The database flag proves the bind is stored, not only shown.
        assertEquals(1, DBManager.getInstance().queryUser().getIsBindWx());
    }

    @Test
    public void aWeChatWithTwoAccountsLeadsToChoosingOneAndThePhoneRowToItsScreen() throws Exception {
        User user = loginSingleCoach();
        // The login-parameters id is written back to the database before the screen opens, and it
        // must come out as the appLoginParamsId extra of the phone intent at the end.
        user.setAppLoginParamsId("p9");
        DBManager.getInstance().insertOrReplaceUser(user);
        installWeChat();
        // selectAccount true carries no login result; serviceTel, wxConsumterService and
        // selectAccountInfo are passed on as extras to the choice screen.
        server.ok(BIND_WX, "{\"selectAccount\":true,\"serviceTel\":\"400-000\",\"wxConsumterService\":\"kefu\","
                + "\"selectAccountInfo\":{\"mobileAccountName\":\"手机账号\",\"wxAccountName\":\"微信账号\"}}");
        AccountSecrityActivity screen = open();
        View page = screen.getWindow().getDecorView();

        page.findViewById(R.id.tv_bindwx).performClick();
        // Drains the WeChat launch so that nextStarted below returns the choice screen and not
        // this intent.
        shadowOf(screen).getNextStartedActivity();
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));
        // Waits for the bind request so the choice intent is only looked for after the response.
        request(BIND_WX);
        Intent choose = nextStarted(screen);
        assertEquals(BIND_PHONE_ACTION, choose.getAction());
        assertEquals(NewBindPhoneActivity.Companion.getType_2(), choose.getIntExtra("type_page", 0));
        assertEquals("400-000", choose.getStringExtra("serviceTel"));
        assertEquals("kefu", choose.getStringExtra("wxConsumterService"));
        assertEquals("手机账号", ((SelectAccountInfoBean) choose.getSerializableExtra("selectAccountInfo")).getMobileAccountName());

        // Despite its id, this row opens the phone screen with type_1, unlike type_2 for choosing
        // an account.
        page.findViewById(R.id.tv_updatepwd).performClick();
        Intent phone = nextStarted(screen);
        assertEquals(BIND_PHONE_ACTION, phone.getAction());
        assertEquals(NewBindPhoneActivity.Companion.getType_1(), phone.getIntExtra("type_page", 0));
        assertEquals("p9", phone.getStringExtra("appLoginParamsId"));
    }

    /** As the Mine page's account-security row opens it. */
    private AccountSecrityActivity open() {
        // setup runs the activity through create, start and resume, so the layout exists when the
        // screen is returned.
        return Robolectric.buildActivity(AccountSecrityActivity.class,
                new Intent(app, AccountSecrityActivity.class)).setup().get();
    }

    /** WeChat as the package manager reports it once installed, with its signing certificate. */
    private void installWeChat() throws Exception {
        // Reads the WeChat SDK's private static WX_APP_SIGNATURE by reflection, so the fake
        // package is signed with the same string the SDK holds.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Registers the package with the shadow package manager, so lookups for com.tencent.mm
        // find it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
