/*
 * Tests the member detail hub screen, LottoVipDtailActivity, under Robolectric against a scripted
 * server. Each test logs in, queues answers for the screen's three loading requests with answer,
 * opens the screen through its route and then checks the requests it sent. It then clicks buttons,
 * grid entries and bottom sheets, and checks which activity is started with which extras, or which
 * toast or dialog appears. Two tests build the screen through an ActivityController so they can
 * recreate it and check that an open sheet is restored. The helpers find grid entries by their
 * title text and shown sheets by fragment type.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity;
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity;
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.ProgressRecordActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.trainplan.TrainPlanActivity;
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


/** The member detail hub, opened by its route from the member list. */
public class LottoVipDtailActivityTest extends CoachAppTestCase {

    /**
     * Server paths the screen calls. answer queues replies for the first three, and the tests look
     * up the recorded requests by these paths.
     */
    static final String DETAIL = "/aloneCoachMember/memberMainPage";
    static final String COURSE_NUM = "/bapp/course/getCourseNumToMemberDetails";
    static final String LOGS = "/chain/appointCourse/memberAppointLogList";
    /**
     * Used only when a member without a phone is given one from the call button.
     */
    static final String UPDATE = "/aloneCoachMember/memberDetailUpdate";

    @Test
    public void showsTheMemberHisCountsAndTrainingLogAndEveryEntryOfTheGrid() throws Exception {
        loginLotto();
        // No not-our-shop flag and source flag 0 make the member one of the shop's own, so booking
        // is allowed. The phone is what the training plan entry passes on.
        answer("13800000001", false, 0);
        LottoVipDtailActivity activity = open("m1");

        // Each of the three loading requests carries the member id taken from the route extra. The
        // detail request sends it as "id", and the counts request sends it as "memberId".
        assertEquals("m1", request(DETAIL).getRequestUrl().queryParameter("id"));
        assertEquals("m1", request(COURSE_NUM).getRequestUrl().queryParameter("memberId"));
        JSONObject logs = body(request(LOGS));
        assertEquals("m1", logs.getString("memberId"));
        // The training log list is requested from its first page.
        assertEquals("1", logs.getString("pageNum"));
        // The answers are bound asynchronously, so the name is polled, and the content view is
        // looked up again on each poll.
        Await.until(() -> "张三".equals(text(activity.findViewById(android.R.id.content), R.id.tv_user_name)));
        View page = activity.findViewById(android.R.id.content);
        // The age "28" from the detail answer is shown with a unit suffix.
        assertEquals("28岁", text(page, R.id.tv_user_age));
        // The counts come from the separate COURSE_NUM answer and may arrive after the detail, so
        // they get their own wait. sumHaveAClassNum 12 fills tv_overclass_time and
        // sumBreakAnAppointmentNum 2 fills tv_break_time.
        Await.until(() -> "12".equals(text(page, R.id.tv_overclass_time)));
        assertEquals("2", text(page, R.id.tv_break_time));
        // The answer's one tag is row 0 of the tag list.
        assertEquals("增肌", text(row(activity.findViewById(R.id.rv_tag), 0), R.id.tv_tag));
        // The log list fills from the LOGS answer, which holds exactly one record.
        Await.until(() -> ((RecyclerView) activity.findViewById(R.id.rv_detail_train_record)).getAdapter().getItemCount() == 1);
        View log = row(activity.findViewById(R.id.rv_detail_train_record), 0);
        assertEquals("胸背训练", text(log, R.id.tv_course_name));
        assertEquals("李教练", text(log, R.id.tv_coach_name));

        // Each of the member's data pages the detail screen opens has its entry in the grid.
        assertEquals(Arrays.asList("基础信息", "学员合约", "跟进记录", "体测报告", "学员动态", "营养素评测", "训练计划"),
                gridTitles(activity));
        // The follow-up entry passes the member's id and name to ProgressRecordActivity.
        gridItem(activity, "跟进记录").performClick();
        Intent progress = started(ProgressRecordActivity.class);
        assertEquals("m1", progress.getStringExtra("id"));
        assertEquals("张三", progress.getStringExtra("name"));
        // The training plan entry passes the phone, which TrainPlanActivity uses to decide whether
        // a plan may be added.
        gridItem(activity, "训练计划").performClick();
        assertEquals("13800000001", started(TrainPlanActivity.class).getStringExtra("phone"));
    }

    @Test
    public void addRecordOffersATrainingLogAFollowUpAndASignOrder() throws Exception {
        loginLotto();
        answer("13800000001", false, 0);
        LottoVipDtailActivity activity = open("m1");
        // The record choices need the loaded member, so the test waits for the detail bean first.
        Await.until(() -> activity.getVipDetailBean() != null);

        // Each call opens the add-record sheet afresh and clicks one of its three choices.
        chooseRecord(activity, R.id.tv_train_record);
        assertEquals("m1", started(TrainingRecordActivity.class).getStringExtra(TrainingRecordActivity.MEMBER_ID));
        chooseRecord(activity, R.id.tv_daily_record);
        assertEquals("m1", started(RecordFollowActivity.class).getStringExtra("memberId"));
        chooseRecord(activity, R.id.tv_tandan_record);
        Intent order = started(AppointmentOrderActivity.class);
        assertEquals("m1", order.getStringExtra("member_id"));
        assertEquals("张三", order.getStringExtra("member_name"));
    }

    @Test
    public void aLessonIsBookedOnlyForTheShopsOwnMembersAndThenOffersToPrepareIt() throws Exception {
        loginLotto();
        // A member flagged as not bought in this shop is refused booking with a toast.
        answer("13800000001", true, 0);
        LottoVipDtailActivity notOurs = open("m1");
        Await.until(() -> notOurs.getVipDetailBean() != null);
        notOurs.findViewById(R.id.btn_yk).performClick();
        assertEquals("该会员未在本店购买私教课，无法进行约课", ShadowToast.getTextOfLatestToast());

        // Every newly opened screen sends fresh requests, so the answers are queued again before
        // each open. Source flag 1 marks a platform user, who is also refused.
        answer("13800000001", false, 1);
        LottoVipDtailActivity platform = open("m1");
        Await.until(() -> platform.getVipDetailBean() != null);
        platform.findViewById(R.id.btn_yk).performClick();
        assertEquals("平台用户无法进行约课，请使用运动约单预约", ShadowToast.getTextOfLatestToast());

        // Only a member with no flag and source flag 0 gets the booking screen.
        answer("13800000001", false, 0);
        LottoVipDtailActivity activity = open("m1");
        Await.until(() -> activity.getVipDetailBean() != null);
        activity.findViewById(R.id.btn_yk).performClick();
        // The started intent is taken as an object because it must be handed back to receiveResult
        // below.
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointTimeActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("m1", book.getStringExtra("memberId"));
        assertEquals("张三", book.getStringExtra("memberName"));

        // A successful booking reloads the counts, so the new answer is queued before the result
        // arrives. The class count goes from 12 to 13.
        server.ok(COURSE_NUM, "{\"sumHaveAClassNum\":13,\"sumBreakAnAppointmentNum\":2}");
        // The booking result carries the new appointment id, which the tips dialog later passes
        // on.
        shadowOf(activity).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra("appoint_course", "a9"));
        Await.until(() -> "13".equals(text(activity.findViewById(android.R.id.content), R.id.tv_overclass_time)));
        // A dialog fragment is added before its view exists, so the test waits for both before
        // reading the title.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null
                && activity.getSupportFragmentManager().findFragmentByTag("").getView() != null);
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("预约成功", text(tips.requireView(), com.prinero.commonlib.R.id.tv_title));
        // The positive button of the tips dialog opens lesson preparation for the appointment just
        // booked.
        tips.requireView().findViewById(com.prinero.commonlib.R.id.tv_positive).performClick();
        assertEquals("a9", started(TrainingActivity.class).getStringExtra("appointId"));
    }

    @Test
    public void aMemberWithoutPhoneGetsOneEnteredInsteadOfACall() throws Exception {
        loginLotto();
        // An empty phone makes the call button ask for a number instead of offering a call.
        answer("", false, 0);
        // The update answer is queued before opening, so it is ready whenever the confirm click
        // sends.
        server.ok(UPDATE, "{}");
        LottoVipDtailActivity activity = open("m1");
        Await.until(() -> activity.getVipDetailBean() != null);

        activity.findViewById(R.id.btn_call).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_phone)).setText("13800000009");
        input.findViewById(R.id.tv_confirm).performClick();
        // The update sends the member id together with the typed phone.
        JSONObject sent = body(request(UPDATE));
        assertEquals("m1", sent.getString("id"));
        assertEquals("13800000009", sent.getString("phone"));
        // After the update the screen's bean holds the new phone, so a later call button press
        // finds it.
        Await.until(() -> "13800000009".equals(activity.getVipDetailBean().getPhone()));
    }

    @Test
    public void theCallSheetStillOffersTheMembersPhoneAfterARotation() throws Exception {
        loginLotto();
        answer("13800000001", false, 0);
        // Navigating by route only records the started intent. The controller below is built from
        // that intent so that recreate can rebuild the same screen.
        ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId", "m1").navigation();
        ActivityController<LottoVipDtailActivity> detail =
                Robolectric.buildActivity(LottoVipDtailActivity.class, started(LottoVipDtailActivity.class)).setup();
        Await.until(() -> detail.get().getVipDetailBean() != null);
        detail.get().findViewById(R.id.btn_call).performClick();
        // Idling the main looper lets the sheet's show transaction run before the test polls for
        // it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Await.until(() -> sheet(detail.get(), CallPhoneDialog.class) != null);

        // recreate destroys and rebuilds the activity, and detail.get() then returns the new
        // instance. The sheet must come back through the fragment manager, and its phone text must
        // come back with it.
        detail.recreate();
        Await.until(() -> sheet(detail.get(), CallPhoneDialog.class) != null);
        assertEquals("呼叫 13800000001", text(sheet(detail.get(), CallPhoneDialog.class), R.id.tv_call_phone));
    }

    @Test
    public void theRecordSheetOutlivesARotation() throws Exception {
        loginLotto();
        answer("13800000001", false, 0);
        ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId", "m1").navigation();
        ActivityController<LottoVipDtailActivity> detail =
                Robolectric.buildActivity(LottoVipDtailActivity.class, started(LottoVipDtailActivity.class)).setup();
        // This test does not wait for the detail bean: the add-record sheet opens whether or not
        // the member has loaded.
        detail.get().findViewById(R.id.btn_add_record).performClick();
        Await.until(() -> sheet(detail.get(), AddRecordDialog.class) != null);

        detail.recreate();
        Await.until(() -> sheet(detail.get(), AddRecordDialog.class) != null);
    }

    /** The answers to the detail screen's three requests, for a member with this phone. */
    private void answer(String phone, boolean notOurShop, int sourceFlag) {
        // The phone is spliced into the JSON raw, so an empty phone gives an empty "phone" string.
        // The tag list holds one entry, so the tag list shows one row.
        server.ok(DETAIL, "{\"id\":\"m1\",\"name\":\"张三\",\"age\":\"28\",\"gender\":1,\"phone\":\"" + phone + "\","
                + "\"hasNotOurShopIcon\":" + notOurShop + ",\"sourceFlag\":" + sourceFlag + ",\"bodyInfoStr\":\"172cm 65kg\","
                + "\"tagList\":[{\"tagName\":\"增肌\",\"tagType\":5}]}");
        server.ok(COURSE_NUM, "{\"sumHaveAClassNum\":12,\"sumBreakAnAppointmentNum\":2}");
        // A single log record with coach and course name, which the first test reads from row 0.
        server.ok(LOGS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"appointId\":\"a1\",\"coachName\":\"李教练\","
                + "\"courseName\":\"胸背训练\",\"dayNum\":\"12\",\"monthNum\":5,\"isCourseCoach\":1,\"isPrepare\":1,"
                + "\"sendCourseReport\":0,\"content\":\"状态不错\"}]}");
    }

    /** Opens the detail screen by its route, as the member list does. */
    private LottoVipDtailActivity open(String memberId) {
        // started fetches the intent the route navigation recorded, and launch builds the screen
        // from it, as the member list would.
        ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId", memberId).navigation();
        return launch(LottoVipDtailActivity.class, started(LottoVipDtailActivity.class));
    }

    /**
     * Opens the add-record sheet and clicks one choice. The looper is idled after each click, so
     * the sheet is added and the started intent is recorded before the caller checks.
     */
    private void chooseRecord(LottoVipDtailActivity activity, int choice) {
        activity.findViewById(R.id.btn_add_record).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AddRecordDialog dialog = null;
        // Only added AddRecordDialog fragments count. The loop keeps the last match in the
        // fragment list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddRecordDialog && fragment.isAdded()) {
                dialog = (AddRecordDialog) fragment;
            }
        }
        dialog.requireView().findViewById(choice).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view of the shown sheet of this type, or null. */
    private static View sheet(LottoVipDtailActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that has a view. A restored fragment whose view
        // is not yet created gives null, so callers poll.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Reads the title of every grid row in adapter order, so the assertion also checks the order
     * of the entries.
     */
    private static List<String> gridTitles(LottoVipDtailActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rv_detail_item);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(text(row(grid, i), R.id.tv_title));
        }
        return titles;
    }

    /**
     * Returns the clickable part of the first row whose title matches. A missing entry throws
     * AssertionError, so the test fails at that entry.
     */
    private static View gridItem(LottoVipDtailActivity activity, String title) {
        RecyclerView grid = activity.findViewById(R.id.rv_detail_item);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (title.equals(text(row(grid, i), R.id.tv_title))) {
                return row(grid, i).findViewById(R.id.clickItem);
            }
        }
        throw new AssertionError("no grid entry " + title);
    }
}
