/*
 * Follows the sport tab of the body-test tool when a report is asked for before any member is
 * chosen. Only the sport test is unlocked, and a value is entered in one row. The report button
 * then opens the pick dialog, whose member-list entry starts the list screen. Choosing a member
 * leads to the basics screen, whose confirm button now also reports. It saves the member, then
 * saves the sport result under that member's id, opens the report screen and leaves the tab with
 * its reset button showing.
 */
package com.prinero.pos.bean;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.dialog.PosTestPickDialog;
import com.prinero.pos.ui.addvip.AddVipActivity;
import com.prinero.pos.ui.addvip.NewVipListActivity;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportGenerationPoolTest extends PosTestCase {

    @Test
    public void reportingWithoutAMemberPicksOneFirstAndThenGeneratesTheReportForIt() throws Exception {
        loginClub("1");
        // Following the unlock order, only the sixth status, sport, is 1 (unlocked).
        unlock(0, 0, 0, 0, 0, 1);
        server.ok("/coach/side/fuzzy/user/userSaveOrUpdate", "\"ok\"");
        server.ok("/coach/side/fuzzy/saveOrUpdateYD", "\"r1\"");
        PosTestActivity tool = openTestTool(5);
        View tab = tool.getFragmentList().get(5).getView();
        // The add button of the fourth sport row opens the input popup; the value typed there is
        // sent later as "ldty".
        row(tab.findViewById(R.id.rv_sport), 3).findViewById(R.id.rel_add).performClick();
        enterInPopup("210");

        tab.findViewById(R.id.btn_sport_report).performClick();
        View pick = pickDialog(tool).getView();
        pick.findViewById(R.id.item_pick_viplist).performClick();
        assertEquals(NewVipListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The member chosen in the list comes to the basics screen, which now also reports.
        Bundle bundle = new Bundle();
        // The member the list would hand on, passed to the basics screen in the bundle under
        // "resultBean".
        bundle.putParcelable("resultBean", member("m9", "赵六", 2, "1995-03-03"));
        ARouter.getInstance().build("/pos/addvip").withBundle("posBundle", bundle).navigation();
        AddVipActivity basics = Robolectric.buildActivity(AddVipActivity.class, nextStarted()).setup().get();
        // The button's text, "confirm, and generate report", shows that the basics screen knows a
        // report is pending.
        assertEquals("确认，并生成报告", ((TextView) basics.findViewById(R.id.btn_addvip_sure)).getText().toString());
        basics.findViewById(R.id.btn_addvip_sure).performClick();

        // The member is saved first, then the sport result carries the same member id.
        assertEquals("m9", new JSONObject(request("/coach/side/fuzzy/user/userSaveOrUpdate").getBody().readUtf8())
                .getString("memberId"));
        JSONObject body = new JSONObject(request("/coach/side/fuzzy/saveOrUpdateYD").getBody().readUtf8());
        assertEquals("m9", body.getString("memberId"));
        assertEquals("210", body.getString("ldty"));
        Intent report = nextStarted();
        assertEquals(ReportResultActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("m9", report.getStringExtra("memberId"));
        // Once the report is made, the tab offers its reset button.
        Await.until(() -> tab.findViewById(R.id.btn_sport_reset).getVisibility() == View.VISIBLE);
    }

    /**
     * The dialog appears asynchronously, so this waits until the fragment manager holds it.
     */
    private static DialogFragment pickDialog(PosTestActivity tool) {
        Await.until(() -> find(tool) != null);
        return find(tool);
    }

    /**
     * Returns the first PosTestPickDialog among the activity's fragments, or null if none has been
     * added yet.
     */
    private static DialogFragment find(PosTestActivity tool) {
        for (Fragment fragment : tool.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PosTestPickDialog) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
