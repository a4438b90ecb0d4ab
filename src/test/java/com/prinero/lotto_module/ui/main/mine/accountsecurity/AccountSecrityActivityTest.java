/*
 * Covers the account security screen: the phone row, the second row's label and binding WeChat.
 * installWeChat registers a WeChat package so that the bind row launches it. The test then posts a
 * WXEntryResult on RxBus, as the entry screen would, and the screen sends that code to the bind
 * path. With selectAccount false the screen shows the bound account and saves isBindWx to the
 * stored user. With true it opens NewBindPhoneActivity on type 2, carrying the service contacts.
 * The row with id tv_updatepwd opens the same screen on type 1 with the user's appLoginParamsId.
 */
package com.prinero.lotto_module.ui.main.mine.accountsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.login.NewBindPhoneActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.RecordedRequest;

/** Account security, the bound phone and binding WeChat to the account. */
public class AccountSecrityActivityTest extends CoachAppTestCase {

    /**
     * One path both binds and reports whether the user must choose between two accounts, through
     * selectAccount.
     */
    static final String BIND_WX = "/coach-account/bindWxSelectAccount";

    @Test
    public void bindingWeChatSendsItsCodeAndShowsTheBoundAccount() throws Exception {
        loginLotto();
        // The package must exist before the screen is built and the row is clicked, or launching
        // WeChat has nothing to start.
        installWeChat();
        server.ok(BIND_WX, "{\"selectAccount\":false,\"loginResultBAppVO\":{\"token\":\"token-1\","
                + "\"teamUserId\":\"u1\",\"mobile\":\"13800000000\",\"isBindWx\":1,\"wxNickName\":\"微信小李\"}}");
        AccountSecrityActivity screen = Robolectric.buildActivity(AccountSecrityActivity.class).setup().get();
        View page = screen.getWindow().getDecorView();
        assertEquals("13800000000", text(page, R.id.tv_phone));
        assertEquals("修改密码", text(page, R.id.tv_updatepwd));
        // Before binding, the nickname row shows the not-bound text.
        assertEquals("暂未绑定", text(page, R.id.tv_wx_nickname));

        page.findViewById(R.id.tv_bindwx).performClick();
        // The click starts an activity in the WeChat package rather than calling the server.
        assertEquals("com.tencent.mm", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        // WeChat's answer, as the app's WeChat entry screen passes it on.
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));

        // The bind request is sent only after the posted WXEntryResult, and it carries its code.
        RecordedRequest bind = request(BIND_WX);
        assertEquals("wx-code", bind.getRequestUrl().queryParameter("code"));
        // The app id travels as a query parameter beside the code.
        assertEquals("YOUR_WECHAT_APP_ID", bind.getRequestUrl().queryParameter("appId"));
        Await.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The bound label starts with a space, so the match includes it.
        assertEquals(" 已绑定", text(page, R.id.tv_bindwx));
        // Once bound, the bind row is disabled.
        assertFalse(page.findViewById(R.id.tv_bindwx).isEnabled());
        assertEquals("微信小李", text(page, R.id.tv_wx_nickname));
        // The bound flag from loginResultBAppVO is written back to the stored user.
        assertEquals(1, DBManager.getInstance().queryUser().getIsBindWx());
    }

    @Test
    public void aWeChatWithTwoAccountsLeadsToChoosingOneAndThePhoneRowToItsScreen() throws Exception {
        User user = loginLotto();
        user.setAppLoginParamsId("p9");
        DBManager.getInstance().insertOrReplaceUser(user);
        installWeChat();
        server.ok(BIND_WX, "{\"selectAccount\":true,\"serviceTel\":\"400-000\",\"wxConsumterService\":\"kefu\","
                + "\"selectAccountInfo\":{\"mobileAccountName\":\"手机账号\",\"wxAccountName\":\"微信账号\"}}");
        AccountSecrityActivity screen = Robolectric.buildActivity(AccountSecrityActivity.class).setup().get();
        View page = screen.getWindow().getDecorView();

        page.findViewById(R.id.tv_bindwx).performClick();
        RxBus.getDefault().post(new WXEntryResult(0, "wx-code"));
        request(BIND_WX);
        Intent choose = started(NewBindPhoneActivity.class);
        // type_page defaults to 0 here, so matching type 2 proves the extra was set.
        assertEquals(NewBindPhoneActivity.Companion.getType_2(), choose.getIntExtra("type_page", 0));
        assertEquals("400-000", choose.getStringExtra("serviceTel"));
        assertEquals("kefu", choose.getStringExtra("wxConsumterService"));

        // Despite its id, this row opens NewBindPhoneActivity on type 1 rather than a password
        // screen.
        page.findViewById(R.id.tv_updatepwd).performClick();
        Intent phone = started(NewBindPhoneActivity.class);
        assertEquals(NewBindPhoneActivity.Companion.getType_1(), phone.getIntExtra("type_page", 0));
        assertEquals("p9", phone.getStringExtra("appLoginParamsId"));
    }

    /** WeChat as the package manager reports it once installed, with its signing certificate. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private static WX_APP_SIGNATURE by reflection so the fake package
        // carries the same certificate string the SDK holds.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Registers the package with Robolectric's package manager, so lookups by package name
        // find it with that signature.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
