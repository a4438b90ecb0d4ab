/*
 * Checks the web report screen. The mine panel's analysis and report links both start
 * WorkAnalysisReportActivity with different urls, and the page sets the login token as a cookie
 * before loading and registers itself as the bWorkReport JavaScript interface. The second test
 * drives bWorkReportMethod with JSON messages whose code picks the action: the settings button,
 * the three PerformanceSettingActivity tabs, the member list by tag, and the share popup.
 */
package com.prinero.single_coach_module.ui.main.performance_report.reportform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.commonlib.umeng.SharePopupWindow;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.mine.MineFragment2;
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.VipManagerByTagActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkAnalysisReportActivityTest extends SingleTestCase {

    @Test
    public void theMinePanelOpensTheAnalysisAndTheWorkReportPagesWithTheToken() throws Exception {
        loginSingleCoach();
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_mine);
        View mine = fragmentView(main, MineFragment2.class);

        // The analysis link passes its full url, entry 0, as the url extra.
        mine.findViewById(R.id.tv_data_analysis).performClick();
        Intent analysis = nextStarted(main, WorkAnalysisReportActivity.class);
        String analysisPage = "https://h5app.coachapp.example/report/#/work_board_entry/0?isTeamModel=0";
        assertEquals(analysisPage, analysis.getStringExtra("url"));
        mine.findViewById(R.id.tv_data_report).performClick();
        // This intent's url is not checked directly; the worksheet address it loads is checked
        // after setup.
        Intent report = nextStarted(main, WorkAnalysisReportActivity.class);

        WorkAnalysisReportActivity page = Robolectric.buildActivity(WorkAnalysisReportActivity.class, report).setup().get();
        WebView webView = page.getWebViewFragment().getWebView();
        String reportPage = "https://h5app.coachapp.example/report/#/worksheet?from=bapp&cid=u1";
        // The web view loads after setup, so the last loaded url is awaited.
        Await.until(() -> reportPage.equals(shadowOf(webView).getLastLoadedUrl()));
        // The token cookie is set for the page address so the H5 page can read the login.
        assertTrue(CookieManager.getInstance().getCookie(reportPage).contains("bapp_token=token-1"));
        // The activity itself is the object the page calls through bWorkReport.
        assertSame(page, shadowOf(webView).getJavascriptInterface("bWorkReport"));
    }

    @Test
    public void theReportPagesBridgeOpensTheSettingsTheTaggedMembersAndTheShare() throws Exception {
        loginSingleCoach();
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        // Routing by the H5_CLASS_ANALYSIS tag reaches the same activity, with entry 1 in place of
        // 0.
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.H5_CLASS_ANALYSIS, null, main.getLifecycle(), null);
        WorkAnalysisReportActivity page = Robolectric.buildActivity(WorkAnalysisReportActivity.class,
                nextStarted(main, WorkAnalysisReportActivity.class)).setup().get();
        WebView webView = page.getWebViewFragment().getWebView();
        Await.until(() -> "https://h5app.coachapp.example/report/#/work_board_entry/1?isTeamModel=0".equals(shadowOf(webView).getLastLoadedUrl()));

        // showTopRightBtn with setting true shows the right title button with the settings label.
        page.bWorkReportMethod("{\"code\":\"bWork_code_showTopRightBtn\",\"params\":{\"setting\":true}}");
        assertEquals("设置", text(page.getWindow().getDecorView(), com.prinero.commonlib.R.id.tv_right));
        page.findViewById(com.prinero.commonlib.R.id.tv_right).performClick();
        // The button opens settings on tab 0; the next two codes open tabs 1 and 2.
        assertEquals(0, nextStarted(page, PerformanceSettingActivity.class).getIntExtra("selected_item", -1));
        page.bWorkReportMethod("{\"code\":\"bWork_code_editClassConsumption\",\"params\":{}}");
        assertEquals(1, nextStarted(page, PerformanceSettingActivity.class).getIntExtra("selected_item", -1));
        page.bWorkReportMethod("{\"code\":\"bWork_code_customWorkSource\",\"params\":{}}");
        assertEquals(2, nextStarted(page, PerformanceSettingActivity.class).getIntExtra("selected_item", -1));
        // tagKey and tagType from params are copied as string extras of the tagged member list.
        page.bWorkReportMethod("{\"code\":\"bWork_code_studentTag\",\"params\":{\"tagKey\":\"k1\",\"tagType\":\"2\"}}");
        Intent tagged = nextStarted(page, VipManagerByTagActivity.class);
        assertEquals("k1", tagged.getStringExtra("tagKey"));
        assertEquals("2", tagged.getStringExtra("tagType"));

        // A share message with an empty imgUrl still shows a SharePopupWindow, awaited below.
        page.bWorkReportMethod("{\"code\":\"bWork_code_shareReport\",\"params\":{\"title\":\"本月业绩\",\"descr\":\"d\","
                + "\"webpageShareUrl\":\"https://h5app.coachapp.example/report/share\",\"imgUrl\":\"\"}}");
        Await.until(() -> shadowOf(app).getLatestPopupWindow() instanceof SharePopupWindow
                && shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
