/*
 * Checks the lesson-preparation calendar against canned answers of the course-calendar endpoint.
 * Each test logs in, registers the day's lessons built by day(), opens the screen through its deep
 * link and reads the list rows. open() returns the ActivityController rather than the activity, so
 * a test can stop and restart the screen and watch it fetch the day again. Row text and the step
 * button follow the lesson's status, prep, verification and report flags.
 */
package com.prinero.lotto_module.ui.main.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity;
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.mockwebserver.RecordedRequest;

/** The lesson-preparation calendar. */
// A phone's height: the month grid leaves room for the day's list below it.
@Config(qualifiers = "w411dp-h891dp")
public class LessonPreparationActivityTest extends CoachAppTestCase {

    private static final String CALENDAR = "/ic/privatecourse/yk/getCourseCalendar";

    /**
     * Builds one lesson on 2026-03-05 from 09:00 to 10:00, and the four int flags decide its row.
     * As the tests show: status 1 with isPrepare 0 gives 已约课/未备课 and 去备课; isPrepare 1 gives
     * 已约课/已备课 and 查看备课, or 去发送 when verificationStatus is 2; status 2 gives 已取消 with no step;
     * status 3 gives 待确认/已备课.
     */
    private static String day(String p2mId, String name, int status, int isPrepare, int verification, int report) {
        return "{\"p2mId\":\"" + p2mId + "\",\"memberName\":\"" + name + "\",\"startDate\":\"2026-03-05\","
                + "\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"status\":" + status + ",\"isPrepare\":" + isPrepare
                + ",\"verificationStatus\":" + verification + ",\"sendCourseReport\":" + report
                + ",\"consumingMinute\":60}";
    }

    private ActivityController<LessonPreparationActivity> open() {
        openLink("target=lessonPreparation");
        Intent intent = started(LessonPreparationActivity.class);
        // setup() drives create, start and resume, so the screen is resumed and visible when the
        // controller is returned.
        return Robolectric.buildActivity(LessonPreparationActivity.class, intent).setup();
    }

    @Test
    public void showsTheDaysLessonsWithTheirPrepStateAndOpensThePreparation() throws Exception {
        loginLotto();
        server.ok(CALENDAR, "{\"courseOnThatDay\":[" + day("ap1", "张三", 1, 0, 0, 0) + "],"
                + "\"pointAppointmentDate\":[\"2026-03-05\"],\"periodAlreadyYY\":5,\"periodAlreadyBK\":2}");
        LessonPreparationActivity activity = open().get();

        RecordedRequest request = request(CALENDAR);
        // The calendar is asked for today's date, formatted yyyy-MM-dd, in the yyyymmdd parameter,
        // whatever lesson dates the answer holds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                request.getRequestUrl().queryParameter("yyyymmdd"));
        assertEquals("token-1", request.getHeader("token"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getChildCount() == 1);
        View row = row(list, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("09:00-10:00", text(row, R.id.tv_time));
        assertEquals("已约课/未备课", text(row, R.id.tv_statu));
        assertEquals("去备课", text(row, R.id.tv_opration));
        // The monthly line takes its total from periodAlreadyYY (5) and its prepared count from
        // periodAlreadyBK (2).
        assertEquals("当月预约课程 总共5节 已备课2节", text(activity.getWindow().getDecorView(), R.id.tv_yy_description));

        row.findViewById(R.id.tv_opration).performClick();
        Intent prepare = started(TrainingActivity.class);
        // The preparation screen receives the lesson's p2mId as APPOINT_ID, together with its
        // startDate.
        assertEquals("ap1", prepare.getStringExtra(TrainingActivity.APPOINT_ID));
        assertEquals("2026-03-05", prepare.getStringExtra("startDate"));
    }

    @Test
    public void theListIsFetchedAgainWhenThePreparationScreenReturns() throws Exception {
        loginLotto();
        server.ok(CALENDAR, "{\"courseOnThatDay\":[" + day("ap1", "张三", 1, 0, 0, 0) + "]}");
        ActivityController<LessonPreparationActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        Await.until(() -> list.getChildCount() == 1);
        // Taking the first request here leaves the one read after the restart as the refetch.
        request(CALENDAR);

        // The lesson is prepared on the next screen; back on the calendar it shows as prepared.
        controller.pause().stop();
        server.ok(CALENDAR, "{\"courseOnThatDay\":[" + day("ap1", "张三", 1, 1, 0, 0) + "]}");
        controller.restart().start().resume();
        request(CALENDAR);
        Await.until(() -> "已约课/已备课".equals(text(row(list, 0), R.id.tv_statu)));
        assertEquals("查看备课", text(row(list, 0), R.id.tv_opration));
    }

    @Test
    public void eachStateOffersItsOwnStepAndCancelledLessonsNone() throws Exception {
        loginLotto();
        server.ok(CALENDAR, "{\"courseOnThatDay\":[" + day("ap1", "张三", 1, 1, 2, 0) + ","
                + day("ap2", "李四", 2, 0, 0, 0) + "," + day("ap3", "王五", 3, 1, 1, 1) + "]}");
        LessonPreparationActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Counting adapter items does not depend on how many rows have been laid out.
        Await.until(() -> list.getAdapter().getItemCount() == 3);

        View prepared = row(list, 0);
        assertEquals("去发送", text(prepared, R.id.tv_opration));
        View cancelled = row(list, 1);
        assertEquals("已取消", text(cancelled, R.id.tv_statu));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_opration).getVisibility());
        View reported = row(list, 2);
        assertEquals("待确认/已备课", text(reported, R.id.tv_statu));
        assertEquals("查看备课", text(reported, R.id.tv_opration));

        row(list, 0).findViewById(R.id.tv_opration).performClick();
        Intent send = started(TrainingCourseSendActivity.class);
        assertEquals("ap1", send.getStringExtra("appoint_id"));
        // The lookup defaults to true, so a missing from_prepare extra fails; from the calendar it
        // must be false.
        assertFalse(send.getBooleanExtra("from_prepare", true));
    }

    @Test
    public void anEmptyDayShowsTheEmptyView() {
        loginLotto();
        server.ok(CALENDAR, "{\"courseOnThatDay\":[]}");
        LessonPreparationActivity activity = open().get();
        // An empty courseOnThatDay shows the empty view and hides the list.
        Await.until(() -> activity.findViewById(R.id.lin_emptyview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }
}
