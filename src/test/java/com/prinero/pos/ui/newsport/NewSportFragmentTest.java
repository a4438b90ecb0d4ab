/*
 * Runs the sport test on tab 5 of the test tool for a pooled member. Results are entered through
 * popups. Reporting sends them with the member id and height and opens the sport report, after
 * which the tab gets a finished mark and a reset button. While results are entered but not
 * reported, closing asks first instead of finishing; after a reset it finishes at once. The other
 * tests check that only entered fields are sent and that a failed save can be sent again.
 */
package com.prinero.pos.ui.newsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

public class NewSportFragmentTest extends PosTestCase {
    /**
     * Save endpoint of the sport record, answered with a plain string on success.
     */
    private static final String SAVE = "/coach/side/fuzzy/saveOrUpdateYD";

    @Test
    public void theSportTestSendsTheEnteredResultsAndOpensTheSportReport() throws Exception {
        loginClub("1");
        // Only the sixth test is unlocked, matching tab index 5.
        unlock(0, 0, 0, 0, 0, 1);
        poolMember("m1", "张三");
        server.ok(SAVE, "\"r1\"");
        PosTestActivity activity = openTestTool(5);
        View tab = activity.getFragmentList().get(5).getView();
        RecyclerView rows = tab.findViewById(R.id.rv_sport);

        row(rows, 1).findViewById(R.id.rel_add).performClick();
        // Row 1 takes two inputs, weight then count, shown together as 60kg × 12次.
        enterInPopup("60", "12");
        assertEquals("60kg × 12次", ((TextView) row(rows, 1).findViewById(R.id.tv_value)).getText().toString());
        row(rows, 3).findViewById(R.id.rel_add).performClick();
        enterInPopup("210");
        row(rows, 5).findViewById(R.id.rel_add).performClick();
        enterInPopup("35");
        // Entered but not yet reported: leaving asks first.
        activity.findViewById(R.id.lin_close).performClick();
        assertFalse(activity.isFinishing());
        // The question is a popup window rather than a dialog, so it is read from the app's latest
        // popup.
        PopupWindow tips = shadowOf(app).getLatestPopupWindow();
        assertEquals("您还有测试暂未生成报告，退出将不保存，请确定",
                ((TextView) tips.getContentView().findViewById(R.id.msg_tv)).getText().toString());
        // Dismissing it leaves the activity open with the entries kept.
        tips.dismiss();

        tab.findViewById(R.id.btn_sport_report).performClick();
        JSONObject body = new JSONObject(request(SAVE).getBody().readUtf8());
        assertEquals("60", body.getString("pbwtZl"));
        assertEquals("12", body.getString("pbwtCount"));
        assertEquals("210", body.getString("ldty"));
        assertEquals("35", body.getString("djbyzl"));
        assertEquals("m1", body.getString("memberId"));
        // The pooled member's height goes with the record; 172 is expected here.
        assertEquals("172", body.getString("height"));
        Intent report = nextStarted();
        assertEquals(ReportResultActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(ReportResultActivity.Companion.getSTATE_SPORT(), report.getIntExtra("type", -1));
        Await.until(() -> tab.findViewById(R.id.btn_sport_reset).getVisibility() == View.VISIBLE);
        assertNotNull(tabIcon(activity, 5));

        // Reset clears the form and the tab's finished mark.
        tab.findViewById(R.id.btn_sport_reset).performClick();
        Await.until(() -> tabIcon(activity, 5) == null);
        // After reset the row's value view is hidden again, and closing no longer asks first.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.tv_value).getVisibility());
        activity.findViewById(R.id.lin_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPartlyFilledSportTestIsReportedWithTheEnteredResultsOnly() throws Exception {
        loginClub("1");
        unlock(0, 0, 0, 0, 0, 1);
        poolMember("m1", "张三");
        server.ok(SAVE, "\"r1\"");
        PosTestActivity activity = openTestTool(5);
        View tab = activity.getFragmentList().get(5).getView();

        row(tab.findViewById(R.id.rv_sport), 3).findViewById(R.id.rel_add).performClick();
        enterInPopup("210");
        tab.findViewById(R.id.btn_sport_report).performClick();
        JSONObject body = new JSONObject(request(SAVE).getBody().readUtf8());
        assertEquals("210", body.getString("ldty"));
        // Rows left empty are absent from the body rather than sent blank.
        assertFalse(body.has("pbwtZl"));
        assertEquals(ReportResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSportReportThatFailedCanBeSentAgain() throws Exception {
        loginClub("1");
        unlock(0, 0, 0, 0, 0, 1);
        poolMember("m1", "张三");
        // The save is answered with a failure that carries the message the test then waits for as
        // a toast.
        server.on(SAVE, 1, "服务器繁忙", "null");
        PosTestActivity activity = openTestTool(5);
        View tab = activity.getFragmentList().get(5).getView();
        row(tab.findViewById(R.id.rv_sport), 3).findViewById(R.id.rel_add).performClick();
        enterInPopup("210");
        tab.findViewById(R.id.btn_sport_report).performClick();
        request(SAVE);
        Await.toast("服务器繁忙");

        server.ok(SAVE, "\"r1\"");
        // Pressing report again sends the same entries, because the failure did not clear them.
        tab.findViewById(R.id.btn_sport_report).performClick();
        assertEquals("210", new JSONObject(request(SAVE).getBody().readUtf8()).getString("ldty"));
        assertEquals(ReportResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The finished mark of a tab: the picture at the end of its title. */
    private static Object tabIcon(PosTestActivity activity, int index) {
        // The first child of the tabs view holds one title per tab, in tab order.
        TextView title = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index);
        // Index 2 of getCompoundDrawables is the right-hand drawable; null means there is no mark.
        return title.getCompoundDrawables()[2];
    }
}
