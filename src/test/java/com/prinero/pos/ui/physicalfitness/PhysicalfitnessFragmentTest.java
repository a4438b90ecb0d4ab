/*
 * Tests of the fitness tab (index 2) of the test tool, in which each row opens an input for its
 * value. The full test fills rows 0, 1, 2 and 4 through the popup, and fills row 3 through the
 * step-test brief screen and its heart-rate dialog. It then reports, checking the save body and
 * the report type. A second request sends the middle heart rate for scoring, and its result
 * replaces row 3's pending text. The partial test shows that with one row filled the report is
 * refused by a toast and nothing is saved.
 */
package com.prinero.pos.ui.physicalfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.physicalfitness.heartRate.Step1TestBriefActivity;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhysicalfitnessFragmentTest extends PosTestCase {
    /**
     * Shared so the partial test can also check that no save request reached the server.
     */
    private static final String SAVE = "/coach/side/fuzzy/saveOrUpdateTn";

    @Test
    public void theFitnessTestWithTheStepTestsHeartRatesIsReportedAndScored() throws Exception {
        loginClub("1");
        unlock(0, 0, 1, 0, 0, 0);
        poolMember("m1", "张三");
        server.ok(SAVE, "\"r1\"");
        // The scoring reply "62" must come back on row 3 as the percentage.
        server.ok("/coach/side/fuzzy/getChackYD", "\"62\"");
        PosTestActivity activity = openTestTool(2);
        View tab = activity.getFragmentList().get(2).getView();
        RecyclerView rows = tab.findViewById(R.id.rv_physicalfitness);

        enterRow(rows, 0, "18.5");
        // Row 0 shows its value with a % suffix.
        assertEquals("18.5%", value(rows, 0));
        enterRow(rows, 1, "40");
        enterRow(rows, 2, "30");
        enterRow(rows, 4, "12");
        // Row 4 shows the entered 12 wrapped in a text prefix and a cm unit.
        assertEquals("超出12cm", value(rows, 4));

        // Row 3 does not open the value popup; it starts the step-test brief activity.
        row(rows, 3).findViewById(R.id.rel_add).performClick();
        Intent brief = nextStarted();
        assertEquals(Step1TestBriefActivity.class.getName(), brief.getComponent().getClassName());
        Step1TestBriefActivity step = Robolectric.buildActivity(Step1TestBriefActivity.class, brief).setup().get();
        step.findViewById(R.id.btn_input).performClick();
        // Lets the heart-rate dialog fragment be committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View rates = ((DialogFragment) step.getSupportFragmentManager().findFragmentByTag("heartRateDialog")).getView();
        ((EditText) rates.findViewById(R.id.et_first_rate)).setText("52");
        ((EditText) rates.findViewById(R.id.et_second_rate)).setText("48");
        ((EditText) rates.findViewById(R.id.et_third_rate)).setText("45");
        rates.findViewById(R.id.tv_commit).performClick();
        // Committing the rates sends the user back to the test tool through a new intent.
        assertEquals(PosTestActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Until it is scored, row 3 shows pending text instead of a number.
        Await.until(() -> "待计算".equals(value(rows, 3)));

        tab.findViewById(R.id.btn_physical_report).performClick();
        // Rows 0, 1, 2 and 4 land in tzl, jf, fwc and zwtqq; the first and third heart rates land
        // in tjxl1 and tjxl3.
        JSONObject body = new JSONObject(request(SAVE).getBody().readUtf8());
        assertEquals("18.5", body.getString("tzl"));
        assertEquals("40", body.getString("jf"));
        assertEquals("30", body.getString("fwc"));
        assertEquals("52", body.getString("tjxl1"));
        assertEquals("45", body.getString("tjxl3"));
        assertEquals("12", body.getString("zwtqq"));
        assertEquals("m1", body.getString("memberId"));
        Intent report = nextStarted();
        assertEquals(ReportResultActivity.Companion.getSTATE_PHYSICAL(), report.getIntExtra("type", -1));

        JSONObject score = new JSONObject(request("/coach/side/fuzzy/getChackYD").getBody().readUtf8());
        assertEquals("心肺功能-台阶测试", score.getString("propertyName"));
        // The scoring request carries the second heart rate, 48, not the first or the third.
        assertEquals("48", score.getString("propertyV2"));
        Await.until(() -> "评定指数：62%".equals(value(rows, 3)));
    }

    @Test
    public void aPartlyFilledFitnessTestCannotBeReportedYet() throws Exception {
        loginClub("1");
        unlock(0, 0, 1, 0, 0, 0);
        poolMember("m1", "张三");
        PosTestActivity activity = openTestTool(2);
        View tab = activity.getFragmentList().get(2).getView();

        enterRow(tab.findViewById(R.id.rv_physicalfitness), 0, "18.5");
        tab.findViewById(R.id.btn_physical_report).performClick();
        assertEquals("请先录入测试数据", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so the save endpoint was never hit.
        assertFalse(server.received(SAVE));
    }

    private void enterRow(RecyclerView rows, int position, String value) {
        // Clicks the row's add control and types the value into the popup through the inherited
        // enterInPopup helper.
        row(rows, position).findViewById(R.id.rel_add).performClick();
        enterInPopup(value);
    }

    private static String value(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_value)).getText().toString();
    }
}
