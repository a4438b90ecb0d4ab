/*
 * Drives AcceptH5Activity with a relative page path. It checks that the page loads on the stored
 * H5 host with the token set as a cookie and that the activity serves as the cpMethods JavaScript
 * bridge. User info is given only to pages of that host, and WeChat payment without WeChat
 * installed shows the install message. It also checks that reattaching the page fragment reloads
 * the page in a new WebView.
 */
package com.prinero.commonlib.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prinero.commonlib.R;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AcceptH5ActivityTest extends AppTestCase {

    @Test
    public void opensTheRelativePageOnTheH5HostWithTheTokenCookieAndTheJsBridge() throws Exception {
        login(6, "https://webapp.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        Intent intent = new Intent(app, AcceptH5Activity.class).putExtra("url", "h5app/#/bapp-privacy-policy-lotto");
        AcceptH5Activity activity = Robolectric.buildActivity(AcceptH5Activity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        String page = "https://h5app.example/h5app/#/bapp-privacy-policy-lotto";
        Await.until(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        // The cookie for that page carries the login token under the name bapp_token.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("bapp_token=token-1"));

        // The progress bar is the last child of content_view and spans its full width.
        ProgressBar progress = (ProgressBar) ((FrameLayout) activity.findViewById(R.id.content_view)).getChildAt(
                ((FrameLayout) activity.findViewById(R.id.content_view)).getChildCount() - 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, progress.getLayoutParams().width);

        assertSame(activity, shadowOf(webView).getJavascriptInterface("cpMethods"));
        // For the page's own host, the bridge returns a JSON user record that includes the token.
        assertEquals("token-1", new JSONObject(activity.cpGetUserInfo()).getString("token"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        // A page of another site gets no user record
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/", null);
        assertEquals("null", activity.cpGetUserInfo());
        // Called directly, the pay bridge method shows the install message when WeChat is missing.
        activity.weChatPay("{\"appId\":\"wx1\"}");
        Await.until(() -> "未安装微信,请前往应用商店下载安装".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecreatedPageViewLoadsThePageInANewWebView() {
        login(6, "https://webapp.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        Intent intent = new Intent(app, AcceptH5Activity.class).putExtra("url", "h5app/#/bapp/points-rules");
        AcceptH5Activity activity = Robolectric.buildActivity(AcceptH5Activity.class, intent).setup().get();
        String page = "https://h5app.example/h5app/#/bapp/points-rules";
        Await.until(() -> page.equals(shadowOf(activity.webViewFragment.webView).getLastLoadedUrl()));

        // Detaching and reattaching recreate the fragment's view, which replaces its webView
        // field.
        activity.getSupportFragmentManager().beginTransaction().detach(activity.webViewFragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(activity.webViewFragment).commitNow();
        WebView webView = activity.webViewFragment.webView;
        // The new WebView is live, not destroyed, and must load the same page again.
        assertFalse(shadowOf(webView).wasDestroyCalled());
        Await.until(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void aWeChatPayLinkWithoutWeChatSaysToInstallIt() {
        login(6, "https://webapp.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        Intent intent = new Intent(app, AcceptH5Activity.class).putExtra("url", "h5app/#/bapp/points-rules");
        AcceptH5Activity activity = Robolectric.buildActivity(AcceptH5Activity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // With activity checking on, starting an intent that no installed screen handles fails,
        // which stands for WeChat being absent.
        shadowOf(app).checkActivities(true);

        // True means the WebView does not load the weixin link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=x"));
        Await.until(() -> "未安装微信,请前往应用商店下载安装".equals(ShadowToast.getTextOfLatestToast()));
        // A missing WeChat only shows the message; the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
