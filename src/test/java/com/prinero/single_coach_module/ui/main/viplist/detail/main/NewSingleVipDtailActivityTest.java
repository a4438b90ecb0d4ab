/*
 * Exercises the member detail hub opened with a member id. On open it requests the member's data,
 * his class counts and the first page of his training log, then fills the header, tags, log list
 * and a grid of entry points. Tests tap entries and read the intent started for each target
 * screen. They also check that platform members cannot be booked, that an empty phone leads to
 * phone entry and an update, and that deleting a log entry needs confirmation and reloads the log.
 * The call and add-record sheets must return after recreation, and the answer helper stubs the
 * three opening requests before every open.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.ProgressRecordActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.trainplan.TrainPlanActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The member detail hub, as the member list opens it. */
public class NewSingleVipDtailActivityTest extends SingleTestCase {

    /**
     * The hub's paths: DETAIL takes the id as a query parameter, COURSE_NUM takes memberId, and
     * LOGS and UPDATE take JSON bodies.
     */
    static final String DETAIL = "/aloneCoachMember/memberMainPage";
    static final String COURSE_NUM = "/bapp/course/getCourseNumToMemberDetails";
    static final String LOGS = "/aloneCoachMember/trainLogList";
    static final String UPDATE = "/aloneCoachMember/memberDetailUpdate";
    static final String DELETE_LOG = "/aloneCoachMember/deleteTrainLog";

    @Test
    public void showsTheMemberHisCountsAndTrainingLogAndOpensHisPages() throws Exception {
        loginSingleCoach();
        answer("13800000001", 0);
        NewSingleVipDtailActivity activity = open();

        // Each opening request names the member, and the log starts at page 1.
        assertEquals("m1", query(request(DETAIL), "id"));
        assertEquals("m1", query(request(COURSE_NUM), "memberId"));
        JSONObject logs = body(request(LOGS));
        assertEquals("m1", logs.getString("memberId"));
        assertEquals("1", logs.getString("pageNum"));
        View page = activity.findViewById(android.R.id.content);
        Await.until(() -> "张三".equals(text(page, R.id.tv_user_name)));
        // The age string "28" is shown with a year suffix.
        assertEquals("28岁", text(page, R.id.tv_user_age));
        // sumHaveAClassNum 12 and sumBreakAnAppointmentNum 2 from COURSE_NUM fill the two
        // counters; sumSurplusNum is not checked.
        Await.until(() -> "12".equals(text(page, R.id.tv_overclass_time)));
        assertEquals("2", text(page, R.id.tv_break_time));
        assertEquals("增肌", text(row(activity.findViewById(R.id.rv_tag), 0), R.id.tv_tag));
        View log = row(activity.findViewById(R.id.rv_detail_train_record), 0);
        assertEquals("胸背训练", text(log, R.id.tv_title));
        // createTime "03/15" is split in two: the day keeps "15", and the month drops its leading
        // zero and becomes "3月".
        assertEquals("15", text(log, R.id.tv_date_dd));
        assertEquals("3月", text(log, R.id.tv_date_mm));

        // The grid lists exactly these seven entries in this order; the clicks below find entries
        // by title, not by position.
        assertEquals(Arrays.asList("基础信息", "学员合约", "跟进记录", "体测报告", "学员动态", "营养素评测", "训练计划"),
                gridTitles(activity));
        gridItem(activity, "基础信息").performClick();
        assertEquals("m1", nextStarted(activity, VipBaseDetailActivity.class).getStringExtra("id"));
        gridItem(activity, "跟进记录").performClick();
        android.content.Intent progress = nextStarted(activity, ProgressRecordActivity.class);
        assertEquals("m1", progress.getStringExtra("id"));
        assertEquals("张三", progress.getStringExtra("name"));
        gridItem(activity, "训练计划").performClick();
        // The training plan is keyed by the member's phone, not his id.
        assertEquals("13800000001", nextStarted(activity, TrainPlanActivity.class).getStringExtra("phone"));

        // Both record kinds are chosen through the add-record sheet; training passes member_id and
        // a daily note passes memberId.
        chooseRecord(activity, R.id.tv_train_record);
        assertEquals("m1", nextStarted(activity, TrainingRecordActivity.class).getStringExtra("member_id"));
        chooseRecord(activity, R.id.tv_daily_record);
        assertEquals("m1", nextStarted(activity, RecordFollowActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void onlyTheCoachsOwnMembersAreBooked() throws Exception {
        loginSingleCoach();
        // sourceFlag 1 marks a platform member, for whom booking shows a toast and starts nothing.
        answer("13800000001", 1);
        NewSingleVipDtailActivity platform = open();
        // The tap waits until the detail answer has been applied, because booking reads the loaded
        // member.
        Await.until(() -> platform.getVipDetailBean() != null);
        platform.findViewById(R.id.btn_yk).performClick();
        assertEquals("平台用户无法进行约课，请使用运动约单预约", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(platform).getNextStartedActivity());

        // The stubs are set again with sourceFlag 0 before a second screen opens for the same id.
        answer("13800000001", 0);
        NewSingleVipDtailActivity own = open();
        Await.until(() -> own.getVipDetailBean() != null);
        own.findViewById(R.id.btn_yk).performClick();
        nextStarted(own, AppointTimeActivity.class);
    }

    @Test
    public void aMemberWithoutPhoneGetsOneEnteredInsteadOfACall() throws Exception {
        loginSingleCoach();
        // An empty phone turns the call button into a phone-entry dialog.
        answer("", 0);
        server.ok(UPDATE, "{}");
        NewSingleVipDtailActivity activity = open();
        Await.until(() -> activity.getVipDetailBean() != null);

        activity.findViewById(R.id.btn_call).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_phone)).setText("13800000009");
        input.findViewById(R.id.tv_confirm).performClick();
        JSONObject sent = body(request(UPDATE));
        assertEquals("m1", sent.getString("id"));
        assertEquals("13800000009", sent.getString("phone"));
        // After the update, the test waits for the entered phone to appear in the screen's loaded
        // member.
        Await.until(() -> "13800000009".equals(activity.getVipDetailBean().getPhone()));
    }

    @Test
    public void aTrainingLogEntryIsDeletedOnlyOnceConfirmedAndTheLogReloads() throws Exception {
        loginSingleCoach();
        answer("13800000001", 0);
        server.ok(DELETE_LOG, "{}");
        NewSingleVipDtailActivity activity = open();
        // Drains the opening log load, so the last LOGS request below is the reload after
        // deletion.
        request(LOGS);
        row(activity.findViewById(R.id.rv_detail_train_record), 0).findViewById(R.id.iv_opration).performClick();
        // The second action in the entry's popup menu is delete, and at first it only opens a
        // confirmation.
        row(popup().getContentView().findViewById(R.id.rv), 1).findViewById(R.id.line_container).performClick();
        // Idling the main looper runs any posted work, so an early delete would already have been
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(received(DELETE_LOG));

        // The confirmation is a dialog fragment, found by its tag in the support fragment manager.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        confirm.requireView().findViewById(com.prinero.commonlib.R.id.tv_positive).performClick();
        // Confirming deletes by the entry's id, t1 in the stubbed log, and the log then reloads
        // from page 1.
        assertEquals("t1", query(request(DELETE_LOG), "trainLogId"));
        assertEquals("1", body(request(LOGS)).getString("pageNum"));
    }

    @Test
    public void theCallSheetStillOffersTheMembersPhoneAfterARotation() throws Exception {
        loginSingleCoach();
        answer("13800000001", 0);
        ActivityController<NewSingleVipDtailActivity> detail = Robolectric.buildActivity(NewSingleVipDtailActivity.class,
                SingleBuildIntentUtils.vipDetailIntent(app, "m1")).setup();
        Await.until(() -> detail.get().getVipDetailBean() != null);
        detail.get().findViewById(R.id.btn_call).performClick();
        // The call sheet is shown through posted work; advancing the looper by 100 ms lets that
        // work run before the wait.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Await.until(() -> sheet(detail.get(), CallPhoneDialog.class) != null);

        // After recreation the sheet is looked up in the new activity and still shows the phone,
        // with no fresh tap.
        detail.recreate();
        Await.until(() -> sheet(detail.get(), CallPhoneDialog.class) != null);
        assertEquals("呼叫 13800000001", text(sheet(detail.get(), CallPhoneDialog.class), R.id.tv_call_phone));
    }

    @Test
    public void theRecordSheetOutlivesARotation() throws Exception {
        loginSingleCoach();
        answer("13800000001", 0);
        ActivityController<NewSingleVipDtailActivity> detail = Robolectric.buildActivity(NewSingleVipDtailActivity.class,
                SingleBuildIntentUtils.vipDetailIntent(app, "m1")).setup();
        detail.get().findViewById(R.id.btn_add_record).performClick();
        Await.until(() -> sheet(detail.get(), AddRecordDialog.class) != null);

        // Recreation must bring the add-record sheet back among the new activity's fragments.
        detail.recreate();
        Await.until(() -> sheet(detail.get(), AddRecordDialog.class) != null);
    }

    /** The answers to the detail screen's three requests, for a member with this phone. */
    private void answer(String phone, int sourceFlag) {
        // phone and sourceFlag are the only fields the tests vary; the single log entry has id t1,
        // which the delete test expects.
        server.ok(DETAIL, "{\"id\":\"m1\",\"name\":\"张三\",\"age\":\"28\",\"gender\":1,\"phone\":\"" + phone + "\","
                + "\"sourceFlag\":" + sourceFlag + ",\"bodyInfoStr\":\"172cm 65kg\","
                + "\"tagList\":[{\"tagName\":\"增肌\",\"tagType\":5}]}");
        server.ok(COURSE_NUM, "{\"sumHaveAClassNum\":12,\"sumSurplusNum\":8,\"sumBreakAnAppointmentNum\":2}");
        server.ok(LOGS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"id\":\"t1\",\"courseTitle\":\"胸背训练\","
                + "\"createTime\":\"03/15\",\"content\":\"状态不错\",\"fileList\":[]}]}");
    }

    /** The detail screen as the member list opens it. */
    private NewSingleVipDtailActivity open() {
        return Robolectric.buildActivity(NewSingleVipDtailActivity.class, SingleBuildIntentUtils.vipDetailIntent(app, "m1"))
                .setup().get();
    }

    /**
     * Opens the add-record sheet and idles so the fragment gets added, then keeps the last added
     * AddRecordDialog. It taps the chosen option and idles again so the started intent is
     * recorded. A missing sheet ends the test with a NullPointerException.
     */
    private static void chooseRecord(NewSingleVipDtailActivity activity, int choice) {
        activity.findViewById(R.id.btn_add_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddRecordDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddRecordDialog && fragment.isAdded()) {
                dialog = (AddRecordDialog) fragment;
            }
        }
        dialog.requireView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the shown sheet of this type, or null. */
    private static View sheet(NewSingleVipDtailActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type whose view exists, so a sheet that is still
        // being created counts as absent.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Reads the title of every grid row, up to the adapter's item count.
     */
    private static List<String> gridTitles(NewSingleVipDtailActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rv_detail_item);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(text(row(grid, i), R.id.tv_title));
        }
        return titles;
    }

    /**
     * Returns the clickable area of the first row with this title, and fails the test when no row
     * matches.
     */
    private static View gridItem(NewSingleVipDtailActivity activity, String title) {
        RecyclerView grid = activity.findViewById(R.id.rv_detail_item);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (title.equals(text(row(grid, i), R.id.tv_title))) {
                return row(grid, i).findViewById(R.id.clickItem);
            }
        }
        throw new AssertionError("no grid entry " + title);
    }
}
