/*
 * Exercises the H5 sign-up page hosted in a WebView: which URL it loads, the token cookie set for
 * that URL, and the cpMethods JavaScript bridge bound to the activity itself. User info is
 * returned only while the started page is on the sign-up site. Payment stops with a toast when
 * WeChat is missing, and sharing waits until the page has given an address.
 */
package com.prinero.single_coach_module.ui.main.fitness_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The game sign-up page (H5, no caller left in the app) with its pay and share bridge. */
public class GameSignUpActivityTest extends SingleTestCase {
    /**
     * The URL the page must load, which is also the key used to read back the token cookie.
     */
    private static final String PAGE = "https://h5shop.coachapp.example/#/apply?from=bapp";

    @Test
    public void theSignUpPageGetsTheTokenAndTheUserAndPaysOnlyThroughWeChat() throws Exception {
        loginSingleCoach();
        GameSignUpActivity signUp = Robolectric.setupActivity(GameSignUpActivity.class);

        WebView page = signUp.webViewFragment.getWebView();
        Await.until(() -> PAGE.equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("bapp_token=token-1"));
        assertSame(signUp, shadowOf(page).getJavascriptInterface("cpMethods"));
        // The bridge's user-info call returns JSON that carries the login token.
        assertEquals("token-1", new JSONObject(signUp.cpGetUserInfo()).getString("token"));
        // A page of another site gets no user record
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://other.example/", null);
        // The refusal comes back as the string "null", not a Java null.
        assertEquals("null", signUp.cpGetUserInfo());

        // The page passes the order as a JSON string; WeChat is not installed, so nothing is paid.
        signUp.weChatPay("{\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        Await.until(() -> "未安装微信,请前往应用商店下载安装".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingWaitsForThePageToGiveItsAddress() {
        loginSingleCoach();
        GameSignUpActivity signUp = Robolectric.setupActivity(GameSignUpActivity.class);

        signUp.findViewById(R.id.iv_share).performClick();
        // With no share address yet, the share click only shows an error toast.
        assertEquals("分享的地址有误,请稍后重试", ShadowToast.getTextOfLatestToast());
        // Once setGameShareUrl has supplied an address, the same click opens the share popup.
        signUp.setGameShareUrl("https://h5shop.coachapp.example/#/game?id=1", "健身赛", "报名中", "http://img.coachapp.example/g.png");
        signUp.findViewById(R.id.iv_share).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
