/*
 * Tests the member profile screen opened with a member id. The screen requests the member's data,
 * lists it as 17 rows, and each row's edit area opens either an editing screen or a dialog.
 * Editing a field goes through a separate edit activity that posts the change and finishes, after
 * which the profile is requested again. The class-hours row opens a number dialog for the coach's
 * own members only. The answer helper stubs the profile along with the dictionaries the rows use
 * to look up names, varying only sourceFlag.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleVipBaseInfoEditActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The member's profile, opened from the detail hub's "基础信息" entry: edit a field, adjust class hours. */
public class VipBaseDetailActivityTest extends SingleTestCase {

    static final String DETAIL = "/aloneCoachMember/memberDetail";
    static final String UPDATE = "/aloneCoachMember/memberDetailUpdate";
    static final String LESSONS = "/aloneCoachMember/updateCourseNum";

    // Rows in the order of the screen's list (assets/single_vip_detailinfo.json, then the unbound split).
    static final int NAME = 1, HEIGHT = 5, VISIT_TYPE = 10, COURSE_NUM = 14, ROWS = 17;

    @Test
    public void showsTheMembersDataAndSavesAnEditedField() throws Exception {
        loginSingleCoach();
        answer(0);
        server.ok(UPDATE, "{}");
        VipBaseDetailActivity activity = open();

        assertEquals("m1", query(request(DETAIL), "id"));
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        // Rows are built only after the profile answer arrives, so the count is awaited before any
        // row is read.
        Await.until(() -> rows.getAdapter().getItemCount() == ROWS);
        assertEquals("张三", text(row(rows, NAME), R.id.tv_content));
        // dictVisitType 2 is looked up in dictVisitTypeList, so the row shows the name of item 2,
        // not the number.
        assertEquals("朋友介绍", text(row(rows, VISIT_TYPE), R.id.tv_content));
        // courseNum 5 is shown with a lesson suffix.
        assertEquals("5节", text(row(rows, COURSE_NUM), R.id.tv_content));

        row(rows, NAME).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        SingleVipBaseInfoEditActivity edit = Robolectric.buildActivity(SingleVipBaseInfoEditActivity.class,
                nextStarted(activity, SingleVipBaseInfoEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.et_inputvalue)).setText("张三丰");
        // Submitting posts the id and the edited name to UPDATE.
        edit.findViewById(R.id.tv_submit).performClick();
        JSONObject saved = body(request(UPDATE));
        assertEquals("m1", saved.getString("id"));
        assertEquals("张三丰", saved.getString("name"));
        Await.until(edit::isFinishing);
        // The saved value comes back with the reloaded profile.
        request(DETAIL);
    }

    @Test
    public void addsClassHoursAndReloads() throws Exception {
        loginSingleCoach();
        answer(0);
        // The LESSONS answer is a bare number.
        server.ok(LESSONS, "8");
        VipBaseDetailActivity activity = open();
        // Drains the opening profile request, so the request after the dialog is the reload.
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == ROWS);

        row(rows, COURSE_NUM).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_num)).setText("3");
        dialog.findViewById(R.id.confirm).performClick();
        JSONObject sent = body(request(LESSONS));
        assertEquals("m1", sent.getString("id"));
        // Entering 3 sends updateNum "3" with updateType "1", the type this adding test expects.
        assertEquals("3", sent.getString("updateNum"));
        assertEquals("1", sent.getString("updateType"));
        request(DETAIL);
    }

    @Test
    public void classHoursOfAPlatformMemberAreNotAdjusted() throws Exception {
        loginSingleCoach();
        answer(1);
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == ROWS);
        // The latest dialog is saved first, so the check below can tell whether the tap showed a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();

        row(rows, COURSE_NUM).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        // For sourceFlag 1 the tap shows no dialog, so the latest one is still the same object.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHeightRulerOutlivesARotation() throws Exception {
        loginSingleCoach();
        answer(0);
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == ROWS);

        row(rows, HEIGHT).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        ActivityController<SingleVipBaseInfoEditActivity> edit = Robolectric.buildActivity(
                SingleVipBaseInfoEditActivity.class, nextStarted(activity, SingleVipBaseInfoEditActivity.class)).setup();
        // After recreation the height ruler dialog is showing again, with the height title.
        edit.recreate();
        Dialog ruler = ShadowDialog.getLatestDialog();
        assertTrue(ruler.isShowing());
        assertEquals("身高", ((TextView) ruler.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The member's data as the server answers it, with the dictionaries its pickers use. */
    private void answer(int sourceFlag) {
        // Visit type, nation and native place each carry an id plus a list to resolve it; the
        // sport hobby and fitness goal lists are empty.
        server.ok(DETAIL, "{\"id\":\"m1\",\"name\":\"张三\",\"phone\":\"13800000001\",\"gender\":1,\"hasBind\":false,"
                + "\"birthday\":\"1995-03-02\",\"height\":\"172\",\"weight\":\"65\",\"courseNum\":5,\"sourceFlag\":" + sourceFlag + ","
                + "\"hasBindCapp\":0,\"dictVisitType\":2,\"dictVisitTypeList\":[{\"dictItemId\":1,\"dictItemName\":\"路过\"},"
                + "{\"dictItemId\":2,\"dictItemName\":\"朋友介绍\"}],"
                + "\"dictNation\":1,\"dictNationList\":[{\"dictItemId\":1,\"dictItemName\":\"汉族\"}],"
                + "\"nativePlace\":11,\"nativePlaceList\":[{\"id\":11,\"provinceName\":\"北京\"}],"
                + "\"dictSportHobby\":[],\"dictSportHobbyList\":[],\"dictFitnessGoal\":[],\"dictFitnessGoalList\":[]}");
    }

    /** The screen as the detail hub's "基础信息" entry opens it. */
    private VipBaseDetailActivity open() {
        return Robolectric.buildActivity(VipBaseDetailActivity.class, SingleBuildIntentUtils.vipBaseDetailIntent(app, "m1"))
                .setup().get();
    }
}
