/*
 * Opens the course statistics screen and checks the month's summary counters, each member's row,
 * and the sign and sort parameters sent when a column header is tapped. Both requests go out
 * during setup with today's date, and each tap requests the member list again. A second test
 * checks the empty view when the month has no members.
 */
package com.prinero.single_coach_module.ui.main.appointment.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.HttpUrl;

/** The lesson counts of the month and of each member, as the tools' 课程统计 entry opens them. */
public class CourseStatisticsActivityTest extends SingleTestCase {

    private static final String SUMMARY = "/ic/privatecourse/yk/getCourseCalendar";
    private static final String MEMBERS = "/ic/privatecourse/yk/getSurplusNumStatistics";

    private CourseStatisticsActivity open() {
        return Robolectric.buildActivity(CourseStatisticsActivity.class,
                new Intent(app, CourseStatisticsActivity.class)).setup().get();
    }

    @Test
    public void showsTheMonthsCountsAndEachMembersLessonsSortedByTheTappedColumn() throws Exception {
        loginSingleCoach();
        // periodAlreadyBAA fills tv_course_break, periodAlreadyFinish tv_course_already,
        // surplusNums tv_course_surplus.
        server.ok(SUMMARY, "{\"periodAlreadyBAA\":3,\"periodAlreadyFinish\":12,\"surplusNums\":40}");
        server.ok(MEMBERS, "{\"records\":[{\"memberName\":\"张三\",\"periodAlreadyFinish\":5,\"surplusNums\":7,"
                + "\"totalAttendNum\":12}]}");
        CourseStatisticsActivity activity = open();

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The parameter is named yyyymmdd but carries the dashed date.
        assertEquals(today, query(request(SUMMARY), "yyyymmdd"));
        HttpUrl list = request(MEMBERS).getRequestUrl();
        // Initial order: sign 1, the attended column that lin_alreadycourse later selects, with
        // sort 1, ascending.
        assertEquals("1", list.queryParameter("sign"));
        assertEquals("1", list.queryParameter("sort"));
        assertEquals(today, list.queryParameter("yyyymmdd"));
        View screen = activity.getWindow().getDecorView();
        // The header shows year and month, the first seven characters, such as "2024-05".
        assertEquals(today.substring(0, 7), text(screen, R.id.tv_time));

        RecyclerView rows = activity.findViewById(R.id.rv);
        View row = row(rows, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("5", text(row, R.id.tv_alreadycourse));
        assertEquals("12", text(row, R.id.tv_totalcourse));
        assertEquals("7", text(row, R.id.tv_surplus));
        // Summary and list come from separate requests, so the test waits for the summary counter.
        Await.until(() -> "40".equals(text(screen, R.id.tv_course_surplus)));
        assertEquals("12", text(screen, R.id.tv_course_already));
        assertEquals("3", text(screen, R.id.tv_course_break));

        // Remaining lessons: first tap ascending, second descending.
        activity.findViewById(R.id.lin_surplus).performClick();
        list = request(MEMBERS).getRequestUrl();
        // Tapping the remaining column selects sign 2 and starts it ascending.
        assertEquals("2", list.queryParameter("sign"));
        assertEquals("1", list.queryParameter("sort"));
        activity.findViewById(R.id.lin_surplus).performClick();
        // A second tap on the same column flips sort to 2 and sends the list request again.
        assertEquals("2", query(request(MEMBERS), "sort"));
        // Attended lessons start ascending, so the first tap turns them descending.
        activity.findViewById(R.id.lin_alreadycourse).performClick();
        list = request(MEMBERS).getRequestUrl();
        assertEquals("1", list.queryParameter("sign"));
        assertEquals("2", list.queryParameter("sort"));
    }

    @Test
    public void aMonthWithoutLessonsShowsTheEmptyView() {
        loginSingleCoach();
        // Only the member list is stubbed; an empty records array is the empty month.
        server.ok(MEMBERS, "{\"records\":[]}");
        CourseStatisticsActivity activity = open();

        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The empty view shows and the list holds no rows.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
