/*
 * Checks the monthly lesson statistics screen, opened through the courseStatistics deep link. The
 * summary and per-member requests both carry today's date. The month header and the three totals
 * come from the summary reply, and each row comes from the member records. Sorting is held in two
 * query parameters: sign picks the column and sort picks the direction. The column taps are
 * checked in order, because each result depends on the tap before it. A second test covers an
 * empty record list.
 */
package com.prinero.lotto_module.ui.main.appointment.statistics;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.HttpUrl;

/** The lesson counts of the month and of each member. */
public class CourseStatisticsActivityTest extends CoachAppTestCase {

    /**
     * Summary endpoint; its reply fills the remaining, attended and break totals of the month.
     */
    private static final String SUMMARY = "/ic/privatecourse/yk/getCourseCalendar";
    /**
     * Per-member endpoint; it is requested again after each column tap, and that request is read
     * to see the new sort state.
     */
    private static final String MEMBERS = "/ic/privatecourse/yk/getSurplusNumStatistics";

    @Test
    public void showsTheMonthsCountsAndEachMembersLessonsSortedByTheTappedColumn() throws Exception {
        loginLotto();
        server.ok(SUMMARY, "{\"periodAlreadyBAA\":3,\"periodAlreadyFinish\":12,\"surplusNums\":40}");
        server.ok(MEMBERS, "{\"records\":[{\"memberName\":\"张三\",\"periodAlreadyFinish\":5,\"surplusNums\":7,"
                + "\"totalAttendNum\":12}]}");
        openLink("target=courseStatistics");
        CourseStatisticsActivity activity = launch(CourseStatisticsActivity.class, started(CourseStatisticsActivity.class));

        // Formatted with the same pattern the screen sends as yyyymmdd, so the assertion expects
        // the request date to be the current day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, request(SUMMARY).getRequestUrl().queryParameter("yyyymmdd"));
        HttpUrl list = request(MEMBERS).getRequestUrl();
        assertEquals("1", list.queryParameter("sign"));
        assertEquals("1", list.queryParameter("sort"));
        assertEquals(today, list.queryParameter("yyyymmdd"));
        // The header shows only the year and month: the first seven characters of a yyyy-MM-dd
        // string give yyyy-MM.
        assertEquals(today.substring(0, 7), text(activity.getWindow().getDecorView(), R.id.tv_time));

        RecyclerView rows = activity.findViewById(R.id.rv);
        Await.until(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("5", text(row, R.id.tv_alreadycourse));
        assertEquals("12", text(row, R.id.tv_totalcourse));
        assertEquals("7", text(row, R.id.tv_surplus));
        View screen = activity.getWindow().getDecorView();
        // The summary and member replies arrive separately, so this value is awaited on its own.
        // Once remaining reads 40, the attended and break fields from the same reply are checked
        // directly.
        Await.until(() -> "40".equals(text(screen, R.id.tv_course_surplus)));
        assertEquals("12", text(screen, R.id.tv_course_already));
        assertEquals("3", text(screen, R.id.tv_course_break));

        // Remaining lessons: first tap ascending, second descending.
        activity.findViewById(R.id.lin_surplus).performClick();
        // The first load sent sign 1 and sort 1. Tapping remaining moves sign to 2 and keeps sort
        // 1.
        list = request(MEMBERS).getRequestUrl();
        assertEquals("2", list.queryParameter("sign"));
        assertEquals("1", list.queryParameter("sort"));
        // A second tap on the same column keeps sign 2 and flips sort to 2.
        activity.findViewById(R.id.lin_surplus).performClick();
        assertEquals("2", request(MEMBERS).getRequestUrl().queryParameter("sort"));
        // Attended lessons start ascending, so the first tap turns them descending.
        activity.findViewById(R.id.lin_alreadycourse).performClick();
        // Across the three taps, sign goes 1, 2, 2, 1 and sort goes 1, 1, 2, 2.
        list = request(MEMBERS).getRequestUrl();
        assertEquals("1", list.queryParameter("sign"));
        assertEquals("2", list.queryParameter("sort"));
    }

    @Test
    public void aMonthWithoutLessonsShowsTheEmptyView() {
        loginLotto();
        // Only the member list is stubbed, with no records; the summary endpoint gets no canned
        // reply in this test.
        server.ok(MEMBERS, "{\"records\":[]}");
        openLink("target=courseStatistics");
        CourseStatisticsActivity activity = launch(CourseStatisticsActivity.class, started(CourseStatisticsActivity.class));

        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Once the empty view is visible, the list must have no child views.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv)).getChildCount());
    }
}
