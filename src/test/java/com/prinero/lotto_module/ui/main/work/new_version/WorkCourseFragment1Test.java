/*
 * Tests the lesson list of WorkCourseFragment1 inside the workbench of LottoMainActivity, with
 * LESSON stubbing one lesson of member m1 for today. lessons() waits for the resumed fragment and
 * returns its list, which holds that lesson plus a booking row. openSheet taps the lesson's
 * operate icon and waits for the BottomSheetCourse, which asks BREAK_COUNT for the member's
 * no-show counts. The tests cover preparing a lesson, cancelling it, marking a no-show with a
 * lesson deducted, and keeping the check code open when the activity is recreated.
 */
package com.prinero.lotto_module.ui.main.work.new_version;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.appointment.bottom_sheet.BottomSheetCourse;
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import okhttp3.mockwebserver.RecordedRequest;

public class WorkCourseFragment1Test extends LottoShellTestCase {
    /**
     * Shares the day's lesson path with WorkFragment1Test, so both stub the same call.
     */
    private static final String LESSONS = WorkFragment1Test.LESSONS;
    private static final String BREAK_COUNT = "/ic/privatecourse/yk/getP2mStatus";
    private static final String CHECK_CODE = "/ic/privatecourse/yk/verification/show";
    /**
     * status 1 with isPrepare 0 makes the row offer preparation.
     */
    private static final String LESSON = "{\"courseOnThatDay\":[{\"memberId\":\"m1\",\"p2mId\":\"p1\",\"memberName\":\"张三\","
            + "\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"status\":1,\"isPrepare\":0}]}";

    /** Today's lessons are listed with their action, and "prepare" opens the lesson's preparation. */
    @Test
    public void todaysLessonsAreListedAndPrepared() throws Exception {
        coach();
        server.ok(LESSONS, LESSON);
        LottoMainActivity main = openMain();
        RecyclerView list = lessons(main);

        // The day is sent in LocalDate's ISO form, year-month-day with dashes.
        assertEquals(LocalDate.now().toString(), query(request(LESSONS), "yyyymmdd"));
        // One lesson plus the booking row at index 1 gives 2 items.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        View lesson = row(list, 0);
        assertEquals("张三", text(lesson, R.id.tv_name));
        assertEquals("09:00-10:00", text(lesson, R.id.tv_time));
        assertEquals("去备课", text(lesson, R.id.btn_status));
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_operate).getVisibility());
        assertEquals("去约课", text(row(list, 1), R.id.tv_to_reservation_lesson));

        lesson.findViewById(R.id.btn_status).performClick();
        // Preparing opens TrainingActivity with the lesson's p2mId as appointId.
        assertEquals("p1", started(TrainingActivity.class).getStringExtra("appointId"));
    }

    /** Quick action: cancelling a lesson from its sheet cancels it on the server and reloads the day. */
    @Test
    public void aLessonIsCancelledFromItsSheet() throws Exception {
        coach();
        server.ok(LESSONS, LESSON);
        server.ok(BREAK_COUNT, "{\"breakNum\":3,\"alreadyBreakTime\":1}");
        server.ok("/ic/privatecourse/yk/cancelPrivateapply2memberToBapp", "{}");
        RecyclerView list = lessons(openMain());
        // Consumes the first day load, so the request(LESSONS) at the end matches the reload after
        // cancelling.
        request(LESSONS);

        View sheet = openSheet(list);
        RecyclerView options = sheet.findViewById(R.id.recycler_view);
        // The free version (1) also offers starting the lesson.
        Await.until(() -> options.getAdapter().getItemCount() == 4);
        assertEquals("上课", text(row(options, 0), R.id.tv_name));
        assertEquals("取消约课", text(row(options, 1), R.id.tv_name));
        // The label shows alreadyBreakTime 1 as the count so far and breakNum 3 as the limit.
        assertEquals("标记为爽约\n已爽约：1次（最多3次）", text(row(options, 2), R.id.tv_name));
        row(options, 1).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();

        RecordedRequest cancel = request("/ic/privatecourse/yk/cancelPrivateapply2memberToBapp");
        assertEquals("p1", query(cancel, "privateapply2memberId"));
        // The cancel call carries the signed-in coach's token header.
        assertEquals("token-1", cancel.getHeader("token"));
        request(LESSONS);
    }

    /** A member at the no-show limit may be marked absent with one lesson deducted; below it, not. */
    @Test
    public void aNoShowAtTheLimitCanDeductALesson() throws Exception {
        coach();
        server.ok(LESSONS, LESSON);
        // alreadyBreakTime 2 equals breakNum 2, so the member is at the limit and deduction can be
        // offered.
        server.ok(BREAK_COUNT, "{\"breakNum\":2,\"alreadyBreakTime\":2}");
        server.ok("/ic/privatecourse/yk/executeBreakAnAppointment", "{}");
        RecyclerView list = lessons(openMain());
        request(LESSONS);

        View sheet = openSheet(list);
        RecyclerView options = sheet.findViewById(R.id.recycler_view);
        Await.until(() -> options.getAdapter().getItemCount() == 4);
        // The deduction row starts dimmed at 0.25 alpha until a no-show is chosen.
        assertEquals(0.25f, row(options, 3).getAlpha(), 0.001f);
        row(options, 2).performClick();
        // Choosing the no-show row enables deduction.
        Await.until(() -> row(options, 3).getAlpha() == 1f);
        row(options, 3).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();

        RecordedRequest noShow = request("/ic/privatecourse/yk/executeBreakAnAppointment");
        assertEquals("p1", query(noShow, "privateapply2memberId"));
        // isDeduction is 1 because the deduction row was chosen as well.
        assertEquals("1", query(noShow, "isDeduction"));
    }

    /** A lesson's check code stays open for that lesson when the screen is recreated (rotation). */
    @Test
    public void theCheckCodeSurvivesARotation() throws Exception {
        coach();
        server.ok(LESSONS, LESSON);
        server.ok(BREAK_COUNT, "{\"breakNum\":3,\"alreadyBreakTime\":1}");
        // Empty image and texts: only the request is checked, not what is drawn.
        server.ok(CHECK_CODE, "{\"qrCodeBase64\":\"\",\"merchantName\":\"乐刻\",\"tips\":\"\",\"introduce\":\"\"}");
        // Built through a controller so the test can recreate the activity.
        ActivityController<LottoMainActivity> screen = Robolectric.buildActivity(LottoMainActivity.class,
                new Intent(app, LottoMainActivity.class)).setup();
        RecyclerView list = lessons(screen.get());
        request(LESSONS);
        openSheet(list).findViewById(R.id.cl_verification_code).performClick();
        assertEquals("p1", query(request(CHECK_CODE), "privateapply2memberId"));

        screen.recreate();
        // After recreation the check code is asked for again, for the same lesson p1.
        assertEquals("p1", query(request(CHECK_CODE), "privateapply2memberId"));
        screen.pause().stop().destroy();
    }

    /** The lesson list of the day on show. */
    private static RecyclerView lessons(LottoMainActivity main) {
        WorkFragment1 work = workbench(main);
        // One-element array so the lambda can hand back the fragment it found.
        Fragment[] page = new Fragment[1];
        Await.until(() -> {
            for (Fragment f : work.getChildFragmentManager().getFragments()) {
                // Only a resumed fragment with a view is usable; during setup one may exist
                // without them.
                if (f instanceof WorkCourseFragment1 && f.isResumed() && f.getView() != null) {
                    page[0] = f;
                    return true;
                }
            }
            return false;
        });
        return page[0].requireView().findViewById(R.id.recycler_view);
    }

    /** Opens the first lesson's sheet of actions and returns its view. */
    private View openSheet(RecyclerView list) {
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.iv_operate).performClick();
        // The fragment that owns the list also holds the sheet in its child fragment manager.
        Fragment page = androidx.fragment.app.FragmentManager.findFragment(list);
        Await.until(() -> {
            Fragment sheet = page.getChildFragmentManager().findFragmentByTag("BottomSheetCourse");
            return sheet != null && sheet.getView() != null;
        });
        BottomSheetCourse sheet = (BottomSheetCourse) page.getChildFragmentManager().findFragmentByTag("BottomSheetCourse");
        // Opening the sheet asks for the member's no-show counts with the lesson's id.
        assertEquals("p1", query(request(BREAK_COUNT), "privateapply2memberId"));
        return sheet.requireView();
    }
}
