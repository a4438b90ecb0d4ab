/*
 * Checks the game sign-up web page and its JavaScript bridge. The first test loads the page with
 * the login token set as a cookie, registers the activity as "cpMethods", and shows that the user
 * record is given only while the page is on its own site. It also shows that a WeChat pay call is
 * stopped by a toast because WeChat is not installed. The second test shows that sharing works
 * only after the page has sent its share address.
 */
package com.prinero.lotto_module.ui.main.fitness_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The game sign-up page (H5) with its pay and share bridge. */
public class GameSignUpActivityTest extends CoachAppTestCase {

    /**
     * The exact URL the activity must load, and also the address the token cookie is read back
     * from.
     */
    static final String PAGE = "https://h5shop.example/#/apply?from=bapp";

    @Test
    public void opensTheSignUpPageWithTheTokenCookieAndTheBridge() throws Exception {
        loginLotto();
        GameSignUpActivity activity = launch(GameSignUpActivity.class, new Intent(app, GameSignUpActivity.class));

        WebView page = activity.webViewFragment.webView;
        Await.until(() -> PAGE.equals(shadowOf(page).getLastLoadedUrl()));
        // The cookie is set for the page's address and carries the token that loginLotto stored.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("bapp_token=token-1"));
        assertSame(activity, shadowOf(page).getJavascriptInterface("cpMethods"));
        // While the loaded page is on its own site, cpGetUserInfo returns JSON that carries the
        // login token.
        assertEquals("token-1", new JSONObject(activity.cpGetUserInfo()).getString("token"));
        // A page of another site gets no user record
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://other.example/", null);
        assertEquals("null", activity.cpGetUserInfo());

        // The page pays through WeChat, which is not installed: nothing is paid.
        activity.weChatPay("{\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        // The toast may appear after the call returns, so the test waits for it instead of
        // asserting at once.
        Await.until(() -> "未安装微信,请前往应用商店下载安装".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingWaitsForThePageToGiveItsAddress() {
        loginLotto();
        GameSignUpActivity activity = launch(GameSignUpActivity.class, new Intent(app, GameSignUpActivity.class));

        activity.findViewById(R.id.iv_share).performClick();
        // Before setGameShareUrl is called, the share button only shows the error toast and opens
        // nothing.
        assertEquals("分享的地址有误,请稍后重试", ShadowToast.getTextOfLatestToast());
        activity.setGameShareUrl("https://h5shop.example/#/game?id=1", "健身赛", "报名中", "http://img.example/g.png");
        activity.findViewById(R.id.iv_share).performClick();
        // Once the page has given a URL, title, subtitle and image, the same click opens the share
        // popup.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
