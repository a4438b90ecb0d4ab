/*
 * Tests of the report screen. Each test starts it through startToReportResultActivity for member
 * m1 with a type constant and builds the activity from the started intent. They check the report
 * URL and the token and version cookies, and that the activity is registered as two JavaScript
 * bridges. They also cover hiding controls through hideWidget JSON, and sharing, which posts a
 * share record before offering WeChat. Deleting sends a GET and reloads the web view. Closing
 * depends on the type: the sport type restarts the test tool and the default type does not.
 */
package com.prinero.pos.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class ReportResultActivityTest extends PosTestCase {

    @Test
    public void showsTheMembersReportPageWithTheLoginCookiesAndBridgeAndClosesBackToTheTestTool() throws Exception {
        loginClub("1");
        ReportResultActivity activity = open(ReportResultActivity.Companion.getSTATE_SPORT());

        WebView webView = activity.webViewFragment.webView;
        // memberId m1 comes from open(); the coach id, the isDlCoach flag and the version come
        // from the login and app setup.
        String page = "https://h5app.example/report/#/report/1?memberId=m1&coachId=u1&isDlCoach=1&version=5.4.0";
        Await.until(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        // The cookies are read for the site root, so both the token and the version cookie must be
        // set there, not only for the report path.
        String cookies = CookieManager.getInstance().getCookie("https://h5app.example/");
        assertTrue(cookies.contains("bapp_token=token-1"));
        assertTrue(cookies.contains("bapp_version=2.0.0"));
        // The same activity object is registered under both bridge names.
        assertSame(activity, shadowOf(webView).getJavascriptInterface("posTestShare"));
        assertSame(activity, shadowOf(webView).getJavascriptInterface("bMatch"));

        // shareBtn with hide true and closeBtn with hide false: the operation control must become
        // INVISIBLE, not GONE, while the close control stays VISIBLE.
        activity.hideWidget("[{\"type\":\"shareBtn\",\"hide\":true},{\"type\":\"closeBtn\",\"hide\":false}]");
        Await.until(() -> activity.findViewById(R.id.lin_report_opration).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_closereport).getVisibility());

        activity.findViewById(R.id.lin_closereport).performClick();
        assertTrue(activity.isFinishing());
        // With the sport type, closing starts the test tool again.
        assertEquals(PosTestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sharingPostsTheShareRecordAndOffersWechatWithThePagesShareLink() throws Exception {
        loginClub("1");
        server.ok("/coach/side/fuzzy/saveUserShareSide", "true");
        ReportResultActivity activity = open(ReportResultActivity.Companion.getSTATE_SPORT());
        // The page's share data must arrive before the menu is used, since the share popup is
        // built from this link.
        activity.shareResult("{\"webpageShareUrl\":\"https://h5app.example/share/r1\"}");

        // Choosing share first posts the share record with shareFromId m1 and shareType 2, and
        // only then shows the share popup.
        menu(activity).getContentView().findViewById(R.id.tv_report_share).performClick();
        RecordedRequest request = request("/coach/side/fuzzy/saveUserShareSide");
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("m1", body.getString("shareFromId"));
        assertEquals(2, body.getInt("shareType"));
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals(View.VISIBLE, share.getContentView().findViewById(com.prinero.commonlib.R.id.tv_share_wechat).getVisibility());
        // This popup offers WeChat but hides the copy-link entry.
        assertEquals(View.GONE, share.getContentView().findViewById(com.prinero.commonlib.R.id.tv_copy_link).getVisibility());

        share.getContentView().findViewById(com.prinero.commonlib.R.id.tv_share_wechat).performClick();
        // No WeChat app is installed under Robolectric, so tapping it only shows the not-installed
        // toast.
        assertEquals("未安装微信,请前往应用商店下载安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingRemovesTheMembersReportsAndReloadsThePage() throws Exception {
        loginClub("1");
        server.ok("/coach/side/delAllReport", "{}");
        ReportResultActivity activity = open(ReportResultActivity.Companion.getSTATE_SPORT());
        WebView webView = activity.webViewFragment.webView;

        menu(activity).getContentView().findViewById(R.id.tv_report_delete).performClick();
        RecordedRequest request = request("/coach/side/delAllReport");
        assertEquals("GET", request.getMethod());
        assertEquals("m1", request.getRequestUrl().queryParameter("memberId"));
        // Deleting reloads the existing web view exactly once instead of loading a new URL.
        Await.until(() -> shadowOf(webView).getReloadInvocations() == 1);
    }

    @Test
    public void aReportOpenedFromTheRecordListClosesWithoutReopeningTheTestTool() throws Exception {
        loginClub("1");
        ReportResultActivity activity = open(ReportResultActivity.Companion.getSTATE_DEFAULT());

        activity.findViewById(R.id.lin_closereport).performClick();
        assertTrue(activity.isFinishing());
        // Idles long enough that a delayed start would be recorded, and still no activity is
        // started.
        idleFor(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The test screens open the report through its route when a report was generated. */
    private ReportResultActivity open(int type) {
        ReportResultActivity.Companion.startToReportResultActivity("m1", "张三", type, 1);
        Intent intent = nextStarted();
        return Robolectric.buildActivity(ReportResultActivity.class, intent).setup().get();
    }

    private PopupWindow menu(ReportResultActivity activity) {
        // The operation control opens the report menu as the latest popup.
        activity.findViewById(R.id.lin_report_opration).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }
}
