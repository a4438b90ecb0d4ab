/*
 * Exercises the coach's workbench screen against canned server answers for its four endpoints: the
 * week calendar, the week target, the month report and the day's lessons. Each test signs in as a
 * coach, stubs the answers it needs, opens the main screen and takes the workbench fragment's
 * view. It then checks that the requests carry dates derived from today and waits for the views to
 * show the stubbed values. The calendar spans five weeks starting on the Monday two weeks back,
 * and todayIndex maps today into that span for the tests that click or inspect calendar cells.
 */
package com.prinero.lotto_module.ui.main.work.new_version;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1;
import com.prinero.lotto_module.ui.main.mine.qrcode.MyQrcodeCardActivity;
import com.prinero.lotto_module.ui.main.pos.SingleCoachPosActivity;
import com.prinero.lotto_module.ui.main.prepare.LessonPreparationActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

public class WorkFragment1Test extends LottoShellTestCase {
    /**
     * Endpoint paths shared by the stubs and by the request lookups in every test.
     */
    static final String CALENDAR = "/ic/privatecourse/yk/getCourse3MonthList";
    static final String WEEK = "/vbm/target/waste/class/week/home";
    static final String MONTH = "/homepage/courseMonthReport";
    static final String LESSONS = "/ic/privatecourse/yk/getCourseCalendar";

    /**
     * The workbench shows five weeks with dots on days with lessons, today selected, the
     * week's target and the month's report.
     */
    @Test
    public void theWorkbenchShowsTheWeeksTargetAndMonth() throws Exception {
        coach();
        LocalDate today = LocalDate.now();
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[\"" + today + "\"]}");
        server.ok(WEEK, "{\"completedNum\":\"3\",\"sumP2mNum\":\"10\",\"degreeOfCompletion\":\"30%\"}");
        server.ok(MONTH, "{\"appointCount\":\"12\",\"precourseCount\":\"8\",\"precourseDonePercent\":\"66%\","
                + "\"serviceMemberTimes\":\"20\",\"serviceMemberTimesTarget\":\"40\",\"serviceMemberTimesDonePercent\":\"50%\"}");
        View work = workbench(openMain()).requireView();

        // Start of the five-week calendar: back to this week's Monday, then two more weeks. For
        // example, a Wednesday goes back 2 days and then 14, so the first day is 16 days before
        // today.
        LocalDate first = today.with(DayOfWeek.MONDAY).minusDays(14);
        // The start date travels in a query parameter named "yyyymmdd", yet holds the ISO form
        // that LocalDate.toString gives, with dashes.
        assertEquals(first.toString(), query(request(CALENDAR), "yyyymmdd"));
        assertEquals(today.toString(), query(request(WEEK), "date"));
        // Unlike the other requests, the month report takes its month in the JSON body, formatted
        // as year and two-digit month.
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy-MM")),
                new JSONObject(request(MONTH).getBody().readUtf8()).getString("monthDate"));
        // Answers arrive asynchronously, so the test waits for the first week field; "3/10" is
        // completedNum over sumP2mNum from the stub.
        Await.until(() -> "3/10".equals(text(work, R.id.tv_week_completed)));
        assertEquals("30%", text(work, R.id.tv_week_degree));
        // "20/40" is serviceMemberTimes over serviceMemberTimesTarget; the other month fields are
        // then asserted straight away, as they come from the same answer.
        Await.until(() -> "20/40".equals(text(work, R.id.tv_month_service_times)));
        assertEquals("12", text(work, R.id.tv_month_appoint_count));
        assertEquals("8", text(work, R.id.tv_month_precourse_count));
        assertEquals("66%", text(work, R.id.tv_month_precourse_percent));
        assertEquals("50%", text(work, R.id.tv_month_service_percent));
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(work, R.id.tv_calendar_month));

        RecyclerView calendar = work.findViewById(R.id.rv_calendar);
        int index = todayIndex();
        // The dot depends on the calendar answer, which can land after the list is laid out, hence
        // the wait.
        Await.until(() -> row(calendar, index).findViewById(R.id.view_dot).getVisibility() == View.VISIBLE);
        View todayCell = row(calendar, index);
        assertEquals("今天", text(todayCell, R.id.tv_weekday));
        // The day of month is zero-padded to two digits, so the 5th shows as "05".
        assertEquals(String.format("%02d", today.getDayOfMonth()), text(todayCell, R.id.tv_day));
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.view_selected).getVisibility());
        View tomorrowCell = row(calendar, index + 1);
        assertEquals("明天", text(tomorrowCell, R.id.tv_weekday));
        // Tomorrow is not in pointAppointmentDate, so its dot is INVISIBLE rather than shown.
        assertEquals(View.INVISIBLE, tomorrowCell.findViewById(R.id.view_dot).getVisibility());
    }

    /** A refresh after the last booking was cancelled takes the dot off its day. */
    @Test
    public void aRefreshWithNoBookedDaysLeftClearsTheDots() throws Exception {
        coach();
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[\"" + LocalDate.now() + "\"]}");
        View work = workbench(openMain()).requireView();
        RecyclerView calendar = work.findViewById(R.id.rv_calendar);
        // Consumes the first calendar request so that the one after the pull-down is matched as a
        // separate request.
        request(CALENDAR);
        Await.until(() -> row(calendar, todayIndex()).findViewById(R.id.view_dot).getVisibility() == View.VISIBLE);

        // Restubs with an empty list: the dots from the earlier answer must be cleared, not kept.
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[]}");
        pullDown(work.findViewById(R.id.refresh_layout));
        request(CALENDAR);
        Await.until(() -> row(calendar, todayIndex()).findViewById(R.id.view_dot).getVisibility() == View.INVISIBLE);
    }

    /** Picking another day selects it and asks for that day's target and lessons. */
    @Test
    public void pickingADayLoadsItsTargetAndLessons() throws Exception {
        coach();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        View work = workbench(openMain()).requireView();
        RecyclerView calendar = work.findViewById(R.id.rv_calendar);
        // Waits for the initial lessons request for today, so that the later request is attributed
        // to the click.
        request(LESSONS, r -> LocalDate.now().toString().equals(query(r, "yyyymmdd")));

        // The cell after today is always inside the 35 cells, since today's index is at most 20,
        // on a Sunday.
        row(calendar, todayIndex() + 1).performClick();

        request(WEEK, r -> tomorrow.toString().equals(query(r, "date")));
        request(LESSONS, r -> tomorrow.toString().equals(query(r, "yyyymmdd")));
        Await.until(() -> row(calendar, todayIndex() + 1).findViewById(R.id.view_selected).getVisibility() == View.VISIBLE);
        // Selecting tomorrow must clear the mark on today, so only one day is selected at a time.
        assertEquals(View.INVISIBLE, row(calendar, todayIndex()).findViewById(R.id.view_selected).getVisibility());
    }

    /** The four tools open the body test, lesson preparation, action library and coach QR card. */
    @Test
    public void theToolsOpenTheirScreens() {
        coach();
        LottoMainActivity main = openMain();
        RecyclerView tools = workbench(main).requireView().findViewById(R.id.rv_tools);
        // Names and screen classes pair by index with the tool list's order, so reordering one
        // means reordering the other.
        String[] names = {"体能测试", "备课", "动作库", "教练二维码"};
        List<Class<? extends Activity>> screens = Arrays.asList(SingleCoachPosActivity.class,
                LessonPreparationActivity.class, ActionMainActivity1.class, MyQrcodeCardActivity.class);
        for (int i = 0; i < names.length; i++) {
            View tool = row(tools, i);
            assertEquals(names[i], text(tool, R.id.tv_name));
            tool.performClick();
            started(screens.get(i));
        }
    }

    /** Position of today in the five weeks, which start on the Monday two weeks back. */
    static int todayIndex() {
        // getValue runs from 1 for Monday to 7 for Sunday. Monday gives 14 and Sunday gives 20,
        // matching the start day computed in the first test.
        return 14 + LocalDate.now().getDayOfWeek().getValue() - 1;
    }
}
