/*
 * Tests the lesson-preparation calendar. A single calendar answer fills the day's lesson list, the
 * line with booked and prepared counts, and the empty view. Each row's status and action texts are
 * checked, and the request must carry today's date as yyyymmdd along with the login token. Tapping
 * a row's action starts TrainingCourseDetailActivity with that lesson's id and date.
 */
package com.prinero.single_coach_module.ui.main.prepare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.mockwebserver.RecordedRequest;

/** The lesson-preparation calendar, as the tools' 备课 entry opens it. */
// A phone's height: the month grid leaves room for the day's list below it.
@Config(qualifiers = "w411dp-h891dp")
public class LessonPreparationActivityTest extends SingleTestCase {

    /**
     * Calendar path; its answer holds the day's lessons, the marked dates and the two counts.
     */
    private static final String CALENDAR = "/ic/privatecourse/yk/getCourseCalendar";

    /**
     * Only id, name, date, status and isPrepare vary; the 09:00 to 10:00 slot and its 60 minutes
     * are fixed.
     */
    private static String lesson(String p2mId, String name, String date, int status, int isPrepare) {
        return "{\"p2mId\":\"" + p2mId + "\",\"memberName\":\"" + name + "\",\"startDate\":\"" + date + "\","
                + "\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"status\":" + status + ",\"isPrepare\":" + isPrepare
                + ",\"consumingMinute\":60}";
    }

    private LessonPreparationActivity open() {
        return Robolectric.buildActivity(LessonPreparationActivity.class,
                new Intent(app, LessonPreparationActivity.class)).setup().get();
    }

    @Test
    public void showsTheDaysLessonsWithTheirPrepStateAndOpensThePreparation() throws Exception {
        loginSingleCoach();
        // The three lessons cover the row states: a future unprepared lesson with status 1, a past
        // unprepared lesson with status 3, and a prepared one.
        server.ok(CALENDAR, "{\"courseOnThatDay\":[" + lesson("ap1", "张三", "2099-03-05", 1, 0) + ","
                + lesson("ap2", "李四", "2020-03-05", 3, 0) + "," + lesson("ap3", "王五", "2020-03-05", 1, 1) + "],"
                + "\"pointAppointmentDate\":[\"2099-03-05\"],\"periodAlreadyYY\":5,\"periodAlreadyBK\":2}");
        LessonPreparationActivity activity = open();

        RecordedRequest request = request(CALENDAR);
        // The request date is compared with today in the same pattern, so the screen must open on
        // the current day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                request.getRequestUrl().queryParameter("yyyymmdd"));
        assertEquals("token-1", request.getHeader("token"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        View row = row(list, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("09:00-10:00", text(row, R.id.tv_time));
        // With status 1 and isPrepare 0 the row reads 已约课/未备课 and its action reads 去备课.
        assertEquals("已约课/未备课", text(row, R.id.tv_statu));
        assertEquals("去备课", text(row, R.id.tv_opration));
        // The counts line takes periodAlreadyYY and periodAlreadyBK, here 5 and 2.
        assertEquals("预约课程 总共5节 已备课2节", text(activity.getWindow().getDecorView(), R.id.tv_yy_description));
        // A past lesson not prepared is supplemented; a prepared one is viewed.
        assertEquals("已上课/未备课", text(row(list, 1), R.id.tv_statu));
        assertEquals("补充备课", text(row(list, 1), R.id.tv_opration));
        assertEquals("查看备课", text(row(list, 2), R.id.tv_opration));

        row(list, 0).findViewById(R.id.tv_opration).performClick();
        // The action passes the lesson's p2mId as the APPOINT_ID extra, together with its
        // startDate.
        Intent prepare = nextStarted(activity, TrainingCourseDetailActivity.class);
        assertEquals("ap1", prepare.getStringExtra(TrainingCourseDetailActivity.APPOINT_ID));
        assertEquals("2099-03-05", prepare.getStringExtra("startDate"));
    }

    @Test
    public void anEmptyDayShowsTheEmptyView() {
        loginSingleCoach();
        // An empty lesson list must hide the RecyclerView and show lin_emptyview.
        server.ok(CALENDAR, "{\"courseOnThatDay\":[],\"pointAppointmentDate\":[],\"periodAlreadyYY\":0,\"periodAlreadyBK\":0}");
        LessonPreparationActivity activity = open();
        Await.until(() -> activity.findViewById(R.id.lin_emptyview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aDayAnsweredWithoutALessonListStillShowsItsCounts() {
        loginSingleCoach();
        // Here courseOnThatDay is left out entirely. The counts line must still fill from 4 and 1,
        // and the empty view must show.
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[],\"periodAlreadyYY\":4,\"periodAlreadyBK\":1}");
        LessonPreparationActivity activity = open();
        Await.until(() -> "预约课程 总共4节 已备课1节".equals(
                text(activity.getWindow().getDecorView(), R.id.tv_yy_description)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_emptyview).getVisibility());
    }
}
