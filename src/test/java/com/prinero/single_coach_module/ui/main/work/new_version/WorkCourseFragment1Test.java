/*
 * Drives the coach main screen under Robolectric to check the day's lesson list on the workbench
 * and the actions that hang off each lesson. Each test logs a coach in, registers canned server
 * replies, opens the main screen with openMain, then finds today's lesson page through lessons.
 * From there it works the lesson rows, the booking flow, or the action sheet reached through
 * openSheet. Requests the screen sends are taken back and their parameters checked, and
 * formOrQuery accepts either query or form encoding. Every controller opened is kept in opened so
 * that closeScreens can take it down after each test.
 */
package com.prinero.single_coach_module.ui.main.work.new_version;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.bean.SingleVipBean;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.BottomSheetCourse;
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.GeneralSelectMemberActivity;
import com.prinero.test.Await;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class WorkCourseFragment1Test extends SingleTestCase {
    private static final String LESSONS = WorkFragment1Test.LESSONS;
    /**
     * Path asked for each time an action sheet opens; its reply holds the member's no-show limit
     * and count, which the sheet shows in its third option.
     */
    private static final String BREAK_COUNT = "/ic/privatecourse/yk/getP2mStatus";
    /**
     * One lesson for today. Its p2mId p1 is the id every later request and extra is checked
     * against, and status 1 with isPrepare 0 is the case whose row button reads as the prepare
     * action.
     */
    private static final String LESSON = "{\"courseOnThatDay\":[{\"memberId\":\"m1\",\"p2mId\":\"p1\",\"memberName\":\"张三\","
            + "\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"status\":1,\"isPrepare\":0}]}";
    /**
     * Controllers started by the current test, taken down in order by closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Today's lessons are listed with their action, and "prepare" opens the lesson's preparation. */
    @Test
    public void todaysLessonsAreListedAndPrepared() throws Exception {
        loginSingleCoach();
        // Registered before the screen opens so that the screen's first load of the day already
        // gets this reply.
        server.ok(LESSONS, LESSON);
        SingleCoachMainActivity main = openMain();
        RecyclerView list = lessons(main);

        // The first lesson query must be for today, in the yyyy-MM-dd form that LocalDate.toString
        // gives.
        assertEquals(LocalDate.now().toString(), query(request(LESSONS), "yyyymmdd"));
        // View type 0 marks a real lesson row, as opposed to the single row an empty day shows
        // (next test), so the item count alone would not tell the two apart.
        Await.until(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 0);
        View lesson = row(list, 0);
        assertEquals("张三", text(lesson, R.id.tv_name));
        assertEquals("09:00-10:00", text(lesson, R.id.tv_time));
        assertEquals("去备课", text(lesson, R.id.btn_status));
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_operate).getVisibility());

        lesson.findViewById(R.id.btn_status).performClick();
        // Prepare hands the lesson's p2mId, not the member id, to the detail screen under the
        // appointId extra.
        assertEquals("p1", nextStarted(main, TrainingCourseDetailActivity.class).getStringExtra("appointId"));
    }

    /** A day without lessons offers booking: the member picked is booked on that day. */
    @Test
    public void anEmptyDayBooksAMemberForThatDay() throws Exception {
        loginSingleCoach();
        // An empty lesson array still yields one row: the empty-day view that carries the booking
        // link.
        server.ok(LESSONS, "{\"courseOnThatDay\":[]}");
        SingleCoachMainActivity main = openMain();
        RecyclerView list = lessons(main);
        request(LESSONS);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        View book = row(list, 0).findViewById(R.id.tv_toReservationLesson);
        assertEquals(View.VISIBLE, book.getVisibility());
        book.performClick();

        // Booking first asks for a member, started for a result, with list type 2.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GeneralSelectMemberActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("type_list", 0));
        SingleVipBean member = new SingleVipBean();
        member.setId("m7");
        member.setName("李四");
        // Robolectric does not pass results between activities by itself, so the picked member is
        // fed back by hand; the screen then goes straight on to the time picker.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectedMember", member));

        ShadowActivity.IntentForResult time = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppointTimeActivity.class.getName(), time.intent.getComponent().getClassName());
        assertEquals("m7", time.intent.getStringExtra("memberId"));
        assertEquals("李四", time.intent.getStringExtra("memberName"));
        // The booking date is the day on show, today here, so booking from another selected day
        // would change startDate.
        assertEquals(LocalDate.now().toString(), time.intent.getStringExtra("startDate"));
    }

    /** The free version starts the lesson from its sheet; cancelling cancels it on the server; both reload the day. */
    @Test
    public void aLessonIsStartedOrCancelledFromItsSheet() throws Exception {
        loginSingleCoach();
        server.ok(LESSONS, LESSON);
        // breakNum 3 with alreadyBreakTime 1 gives the count line in the third option: 1 so far,
        // at most 3.
        server.ok(BREAK_COUNT, "{\"breakNum\":3,\"alreadyBreakTime\":1}");
        server.ok("/ic/privatecourse/yk/inClass", "{}");
        server.ok("/ic/privatecourse/yk/cancelPrivateapply2memberToBapp", "{}");
        RecyclerView list = lessons(openMain());
        request(LESSONS);

        // openSheet also checks that the break-count request was sent for p1 before returning the
        // sheet.
        View sheet = openSheet(list);
        RecyclerView options = sheet.findViewById(R.id.recycler_view);
        Await.until(() -> options.getAdapter().getItemCount() == 4);
        assertEquals("上课", text(row(options, 0), R.id.tv_name));
        assertEquals("取消约课", text(row(options, 1), R.id.tv_name));
        assertEquals("标记为爽约\n已爽约：1次（最多3次）", text(row(options, 2), R.id.tv_name));
        assertEquals("扣一课时", text(row(options, 3), R.id.tv_name));
        // The consumption-check block is hidden for this coach version; the team-coach test covers
        // the visible case.
        assertEquals(View.GONE, sheet.findViewById(R.id.cl_verification_code).getVisibility());
        row(options, 0).performClick();
        // Picking an option only selects it; btn_ok is what sends the request.
        sheet.findViewById(R.id.btn_ok).performClick();

        RecordedRequest start = request("/ic/privatecourse/yk/inClass");
        assertEquals("POST", start.getMethod());
        assertEquals("token-1", start.getHeader("token"));
        assertEquals("p1", formOrQuery(start, "privateapply2memberId"));
        Await.toast("操作成功");
        // A successful start reloads the day, so the lesson list is asked for again, and the sheet
        // has to be opened anew for the next action.
        request(LESSONS);

        sheet = openSheet(list);
        RecyclerView again = sheet.findViewById(R.id.recycler_view);
        Await.until(() -> again.getAdapter().getItemCount() == 4);
        // Row 1 is cancel in this version; the reopened sheet lists the same four options.
        row(again, 1).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        RecordedRequest cancel = request("/ic/privatecourse/yk/cancelPrivateapply2memberToBapp");
        assertEquals("p1", formOrQuery(cancel, "privateapply2memberId"));
        request(LESSONS);
    }

    /** A member at the no-show limit may be marked absent with one lesson deducted; below it, not. */
    @Test
    public void aNoShowAtTheLimitCanDeductALesson() throws Exception {
        loginSingleCoach();
        server.ok(LESSONS, LESSON);
        // Two no-shows out of two allowed: the member is at the limit, the case in which deduction
        // may be chosen.
        server.ok(BREAK_COUNT, "{\"breakNum\":2,\"alreadyBreakTime\":2}");
        server.ok("/ic/privatecourse/yk/executeBreakAnAppointment", "{}");
        RecyclerView list = lessons(openMain());
        request(LESSONS);

        View sheet = openSheet(list);
        RecyclerView options = sheet.findViewById(R.id.recycler_view);
        Await.until(() -> options.getAdapter().getItemCount() == 4);
        // The deduct option starts dimmed at 0.25 and becomes fully opaque only once the no-show
        // option is picked.
        assertEquals(0.25f, row(options, 3).getAlpha(), 0.001f);
        row(options, 2).performClick();
        Await.until(() -> row(options, 3).getAlpha() == 1f);
        row(options, 3).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();

        RecordedRequest noShow = request("/ic/privatecourse/yk/executeBreakAnAppointment");
        assertEquals("p1", formOrQuery(noShow, "privateapply2memberId"));
        // isDeduction 1 sends the deduction together with the no-show.
        assertEquals("1", formOrQuery(noShow, "isDeduction"));
    }

    /** A team coach's booked lesson offers the consumption check, which shows the club's check code. */
    @Test
    public void aTeamCoachShowsTheLessonsCheckCode() throws Exception {
        User user = loginSingleCoach();
        // Version type 2 is saved before the screen opens, so the sheet is built for a team coach:
        // three options with cancel first, and the check block shown.
        user.setVersionType(2);
        DBManager.getInstance().insertOrReplaceUser(user);
        server.ok(LESSONS, LESSON);
        server.ok(BREAK_COUNT, "{\"breakNum\":3,\"alreadyBreakTime\":0}");
        server.ok("/ic/privatecourse/yk/verification/show",
                "{\"qrCodeBase64\":\"\",\"merchantName\":\"乐刻\",\"tips\":\"请学员扫码\",\"introduce\":\"核销一节课\"}");
        RecyclerView list = lessons(openMain());
        request(LESSONS);

        View sheet = openSheet(list);
        RecyclerView options = sheet.findViewById(R.id.recycler_view);
        Await.until(() -> options.getAdapter().getItemCount() == 3);
        assertEquals("取消约课", text(row(options, 0), R.id.tv_name));
        View check = sheet.findViewById(R.id.cl_verification_code);
        assertEquals(View.VISIBLE, check.getVisibility());
        // Tapping the check opens a dialog in the lesson page's child fragment manager under the
        // tag ClearCourseDialog, and the dialog then asks for its data.
        check.performClick();

        // FragmentManager.findFragment walks up from the list view to the fragment that owns it.
        Fragment page = FragmentManager.findFragment(list);
        Await.until(() -> {
            Fragment dialog = page.getChildFragmentManager().findFragmentByTag("ClearCourseDialog");
            return dialog != null && dialog.getView() != null;
        });
        assertEquals("p1", query(request("/ic/privatecourse/yk/verification/show"), "privateapply2memberId"));
        View dialog = page.getChildFragmentManager().findFragmentByTag("ClearCourseDialog").requireView();
        // The dialog fills its texts only after its reply arrives, so the club name is awaited
        // before the other fields are read.
        Await.until(() -> "乐刻".equals(text(dialog, R.id.tv_clubname)));
        assertEquals("请学员扫码", text(dialog, R.id.tv_tips));
        assertEquals("核销一节课", text(dialog, R.id.tv_introduce));

        // Recreated (rotation) while open, the dialog comes back for the same lesson.
        opened.get(0).recreate();
        // A second request for p1 after recreation shows that the restored dialog kept its
        // appointment id through the saved state.
        assertEquals("p1", query(request("/ic/privatecourse/yk/verification/show"), "privateapply2memberId"));
    }

    /**
     * Runs pause, stop and destroy on each controller this test opened, in Robolectric's lifecycle
     * order, so no screen outlives its test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private SingleCoachMainActivity openMain() {
        // setup() moves the activity through create, start and resume to visible; idling the main
        // looper afterwards runs posted work such as fragment commits before the activity is
        // returned.
        ActivityController<SingleCoachMainActivity> controller = Robolectric.buildActivity(
                SingleCoachMainActivity.class, new Intent(app, SingleCoachMainActivity.class)).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The lesson list of the day on show. */
    private static RecyclerView lessons(SingleCoachMainActivity main) {
        // The workbench view is fetched first so that the work fragment exists before it is looked
        // up by its tag.
        WorkFragment1Test.workbench(main);
        WorkFragment1 work = (WorkFragment1) main.getSupportFragmentManager().findFragmentByTag("WorkFragment");
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand the found page back out.
        Fragment[] page = new Fragment[1];
        Await.until(() -> {
            // Several day pages can sit in the child manager at once; only a resumed page with a
            // view whose selected day is today is taken, so a half-built or other-day page is
            // never used.
            for (Fragment f : work.getChildFragmentManager().getFragments()) {
                if (f instanceof WorkCourseFragment1 && f.isResumed() && f.getView() != null
                        && LocalDate.now().toString().equals(((WorkCourseFragment1) f).getSelectDay())) {
                    page[0] = f;
                    return true;
                }
            }
            return false;
        });
        return page[0].requireView().findViewById(R.id.recycler_view);
    }

    /** Opens the first lesson's sheet of actions and returns its view. */
    private View openSheet(RecyclerView list) throws Exception {
        // The list must hold exactly the one lesson row before its operate icon is tapped.
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.iv_operate).performClick();
        Fragment page = FragmentManager.findFragment(list);
        Await.until(() -> {
            Fragment sheet = page.getChildFragmentManager().findFragmentByTag("BottomSheetCourse");
            // Waits until the sheet is resumed and has a view, so its option list exists when the
            // caller looks it up.
            return sheet != null && sheet.getView() != null && sheet.isResumed();
        });
        BottomSheetCourse sheet = (BottomSheetCourse) page.getChildFragmentManager().findFragmentByTag("BottomSheetCourse");
        // Opening the sheet sends the break-count request for the lesson, checked here once for
        // every caller.
        assertEquals("p1", formOrQuery(request(BREAK_COUNT), "privateapply2memberId"));
        return sheet.requireView();
    }

    /** A parameter sent in the query or as a form field. */
    private static String formOrQuery(RecordedRequest request, String name) {
        // A parameter found in the query is returned first; the body is read only when the query
        // lacks it.
        String value = query(request, name);
        if (value != null) {
            return value;
        }
        // clone() reads a copy of the okio buffer, leaving the body itself unread. Example: a body
        // privateapply2memberId=p1&isDeduction=1 splits into two pairs, and the name
        // privateapply2memberId yields p1.
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            // split with limit 2 keeps any further equals sign inside the value; a pair without
            // one gives a single element and is skipped.
            if (kv[0].equals(name) && kv.length == 2) {
                return java.net.URLDecoder.decode(kv[1]);
            }
        }
        // Null when the name is in neither place, which the callers' assertEquals then reports as
        // a mismatch.
        return null;
    }
}
