/*
 * Runs the movement test on tab 4 of the test tool. The test starts it, picks findings for each of
 * three movements, moves on with the next button, and checks the saved record and the report type.
 * page reads the child fragment now in fragment_content, so each step sees the page the test has
 * moved to.
 */
package com.prinero.pos.ui.dynamic_assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

public class DynamicFragmentTest extends PosTestCase {

    @Test
    public void theChosenFindingsOfTheThreeMovementsAreReported() throws Exception {
        loginClub("1");
        // Only the fifth test is unlocked, matching tab index 4 opened below.
        unlock(0, 0, 0, 0, 1, 0);
        poolMember("m1", "张三");
        server.ok("/coach/side/fuzzy/saveOrUpdateDt", "\"r1\"");
        PosTestActivity activity = openTestTool(4);
        Fragment tab = activity.getFragmentList().get(4);

        page(tab).findViewById(R.id.start_btn).performClick();
        // A finding, then 无异常 in the same group, which clears it.
        choose(tab, 2);
        choose(tab, 6);
        page(tab).findViewById(R.id.ld_btn).performClick();
        choose(tab, 3);
        page(tab).findViewById(R.id.ld_btn).performClick();
        choose(tab, 4);
        // The record is read only after this third press, which ends the movements.
        page(tab).findViewById(R.id.ld_btn).performClick();

        JSONObject body = new JSONObject(request("/coach/side/fuzzy/saveOrUpdateDt").getBody().readUtf8());
        assertEquals("无异常", body.getString("gdsd_zmgc"));
        // The cleared finding is left out of the body, not sent empty.
        assertFalse(body.has("gdsd_zwx"));
        assertEquals("膝内扣", body.getString("dtsd_xgj"));
        assertEquals("无异常", body.getString("fwc_jb"));
        assertEquals("m1", body.getString("memberId"));
        assertEquals(ReportResultActivity.Companion.getSTATE_DYNAMIC(), nextStarted().getIntExtra("type", -1));
        // The reset view may not exist until the final page is shown, hence the null check.
        Await.until(() -> page(tab).findViewById(R.id.tv_dynamic_reset) != null
                && page(tab).findViewById(R.id.tv_dynamic_reset).getVisibility() == View.VISIBLE);
    }

    /** The page the movement test shows now. */
    private static View page(Fragment tab) {
        // Pages change through child fragment transactions, so the looper is idled before the
        // current page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.fragment_content).getView();
    }

    private static void choose(Fragment tab, int position) {
        RecyclerView options = page(tab).findViewById(R.id.recycler_view);
        row(options, position).performClick();
    }
}
