/*
 * Checks the coach workbench tab: the five-week calendar with its booking dots and selected day,
 * the week target and month figures, and the certification, VIP and team header. It also covers
 * the tools grid and the quick-action popup. Each test registers replies, opens the main screen
 * through openMain and reads the work fragment's view through workbench, then waits on views while
 * the answers land. The path constants and the workbench and todayIndex helpers are
 * package-visible so the lesson-page tests reuse them, and opened with closeScreens takes every
 * started screen down after each test.
 */
package com.prinero.single_coach_module.ui.main.work.new_version;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.Identity_manager.IdentityManagerActivity;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.action.main1.ActionMainActivity1;
import com.prinero.single_coach_module.ui.main.appointment.statistics.CourseStatisticsActivity;
import com.prinero.single_coach_module.ui.main.dietaryplan.DietaryPlanActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.ui.main.marketingtools.list.MarketModelListActivity;
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity;
import com.prinero.single_coach_module.ui.main.mine.qrcode.MyQrcodeCardActivity;
import com.prinero.single_coach_module.ui.main.plan.training.trainning_plan.TrainingPlanActivity;
import com.prinero.single_coach_module.ui.main.pos.SingleCoachPosActivity;
import com.prinero.single_coach_module.ui.main.prepare.LessonPreparationActivity;
import com.prinero.test.Await;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkFragment1Test extends SingleTestCase {
    /**
     * Calendar dots: the reply lists the dates that have bookings.
     */
    static final String CALENDAR = "/ic/privatecourse/yk/getCourse3MonthList";
    static final String WEEK = "/vbm/target/waste/class/week/home";
    static final String MONTH = "/vbm/target/waste/class/month/home";
    /**
     * Per-day lesson list, also used by WorkCourseFragment1Test.
     */
    static final String LESSONS = "/ic/privatecourse/yk/getCourseCalendar";
    static final String VIP = "/coach/VipOrder/getCoachVipInfo";
    static final String MY_PAGE = "/promotion/mypage";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The workbench shows five weeks with dots on days with lessons, today selected, the
     * week's target, the month's performance and the coach's VIP badge.
     */
    @Test
    public void theWorkbenchShowsTheWeeksTargetAndMonth() throws Exception {
        loginSingleCoach();
        LocalDate today = LocalDate.now();
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[\"" + today + "\"]}");
        server.ok(WEEK, "{\"completedNum\":\"3\",\"sumP2mNum\":\"10\",\"degreeOfCompletion\":\"30%\"}");
        server.ok(MONTH, "{\"degreeOfCompletion\":\"60%\",\"isTarget\":\"未达标\",\"wasteNum\":\"2\",\"wasteTarget\":\"5\"}");
        server.ok(VIP, "{\"expireTime\":\"2099-05-21T12:44:05\"}");
        View work = workbench(openMain());

        // The calendar starts on the Monday two weeks back; on a Wednesday that is 16 days
        // earlier, the same offset todayIndex gives.
        LocalDate first = today.with(DayOfWeek.MONDAY).minusDays(14);
        assertEquals(first.toString(), query(request(CALENDAR), "yyyymmdd"));
        assertEquals(today.toString(), query(request(WEEK), "date"));
        assertEquals("token-1", request(MONTH).getHeader("token"));
        // Week progress shows as completedNum/sumP2mNum (3 and 10 give 3/10) beside the server's
        // own percentage.
        Await.until(() -> "3/10".equals(text(work, R.id.tv_week_completed)));
        assertEquals("30%", text(work, R.id.tv_week_degree));
        // The month figure is wasteNum/wasteTarget, 2 and 5 giving 2/5.
        Await.until(() -> "2/5".equals(text(work, R.id.tv_month_waste)));
        assertEquals("60%", text(work, R.id.tv_month_degree));
        assertEquals("未达标", text(work, R.id.tv_month_is_target));
        // The month header follows the current date in the yyyy年MM月 pattern.
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(work, R.id.tv_calendar_month));
        // An expiry far in the future shows the VIP badge; the header test covers a null expiry.
        Await.until(() -> work.findViewById(R.id.iv_vip_logo).getVisibility() == View.VISIBLE);

        RecyclerView calendar = work.findViewById(R.id.rv_calendar);
        int index = todayIndex();
        // The dot appears only once the calendar reply is applied, so it is awaited before the
        // cell is read.
        Await.until(() -> row(calendar, index).findViewById(R.id.view_dot).getVisibility() == View.VISIBLE);
        View todayCell = row(calendar, index);
        assertEquals("今天", text(todayCell, R.id.tv_weekday));
        // Day numbers are zero-padded to two digits, so the 5th shows as 05.
        assertEquals(String.format("%02d", today.getDayOfMonth()), text(todayCell, R.id.tv_day));
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.view_selected).getVisibility());
        View tomorrowCell = row(calendar, index + 1);
        assertEquals("明天", text(tomorrowCell, R.id.tv_weekday));
        // A day with no booking keeps its dot INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tomorrowCell.findViewById(R.id.view_dot).getVisibility());
    }

    /** A refresh after the last booking was cancelled takes the dot off its day. */
    @Test
    public void aRefreshWithNoBookedDaysLeftClearsTheDots() throws Exception {
        loginSingleCoach();
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[\"" + LocalDate.now() + "\"]}");
        View work = workbench(openMain());
        RecyclerView calendar = work.findViewById(R.id.rv_calendar);
        request(CALENDAR);
        Await.until(() -> row(calendar, todayIndex()).findViewById(R.id.view_dot).getVisibility() == View.VISIBLE);

        // Registered before the pull-down so that the refresh gets an empty date list.
        server.ok(CALENDAR, "{\"pointAppointmentDate\":[]}");
        // The refresh reloads the calendar, and today's dot has to disappear, so a reload clears
        // old dots instead of only adding new ones.
        pullDown(work.findViewById(R.id.refresh_layout));
        request(CALENDAR);
        Await.until(() -> row(calendar, todayIndex()).findViewById(R.id.view_dot).getVisibility() == View.INVISIBLE);
    }

    /** Picking another day selects it and asks for that day's target and lessons. */
    @Test
    public void pickingADayLoadsItsTargetAndLessons() throws Exception {
        loginSingleCoach();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        View work = workbench(openMain());
        RecyclerView calendar = work.findViewById(R.id.rv_calendar);
        // Both the week target and the lesson list are first loaded for today.
        assertEquals(LocalDate.now().toString(), query(request(WEEK), "date"));
        assertEquals(LocalDate.now().toString(), query(request(LESSONS), "yyyymmdd"));

        // The cell after today is tomorrow; on a Sunday todayIndex is 20 and this is 21, still
        // inside the 35 cells.
        row(calendar, todayIndex() + 1).performClick();

        assertEquals(tomorrow.toString(), query(request(WEEK), "date"));
        assertEquals(tomorrow.toString(), query(request(LESSONS), "yyyymmdd"));
        Await.until(() -> row(calendar, todayIndex() + 1).findViewById(R.id.view_selected).getVisibility() == View.VISIBLE);
        // Only one cell is marked selected at a time.
        assertEquals(View.INVISIBLE, row(calendar, todayIndex()).findViewById(R.id.view_selected).getVisibility());
    }

    /**
     * An uncertified coach without VIP is asked to certify (the link fills in the qualification);
     * one under review sees his state; several teams let the header switch identity.
     */
    @Test
    public void certificationVipAndTeamsDecideTheHeader() throws Exception {
        loginSingleCoach();
        // Status 0 is the uncertified state, in which the certification link opens the
        // qualification form.
        server.ok(MY_PAGE, "{\"status\":0}");
        // A null expiry hides the VIP badge.
        server.ok(VIP, "{\"expireTime\":null}");
        // Two team entries are enough to show the switch-identity icon.
        server.ok("/coach-account/getMyClubTeamList", "[{},{}]");
        SingleCoachMainActivity main = openMain();
        View work = workbench(main);
        Await.until(() -> work.findViewById(R.id.tv_certification).getVisibility() == View.VISIBLE
                && work.findViewById(R.id.iv_switch_identity).getVisibility() == View.VISIBLE);
        request(VIP);
        request(MY_PAGE);
        // A short idle so that the VIP and page-state replies are applied before the badge is
        // checked.
        idleFor(100);
        assertEquals(View.GONE, work.findViewById(R.id.iv_vip_logo).getVisibility());
        work.findViewById(R.id.tv_certification).performClick();
        // The qualification form is started for a result, which the test hands back below.
        ShadowActivity.IntentForResult qualification = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QualificationActivity.class.getName(), qualification.intent.getComponent().getClassName());

        // Back from the qualification, the state is asked again: now under review.
        server.ok(MY_PAGE, "{\"status\":1}");
        // Robolectric does not route results between activities, so the result is delivered by
        // hand.
        shadowOf(main).receiveResult(qualification.intent, Activity.RESULT_OK, null);
        request(MY_PAGE);
        // Lets status 1 take effect; the same link now opens the review-state screen.
        idleFor(200);
        work.findViewById(R.id.tv_certification).performClick();
        ShadowActivity.IntentForResult state = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CertificationStateActivity.class.getName(), state.intent.getComponent().getClassName());
        // With several teams, the team name opens the identity manager.
        work.findViewById(R.id.tv_team_name).performClick();
        nextStarted(main, IdentityManagerActivity.class);
    }

    /** The tools grid and the "more tools" popup open the body test, plans and the other tools. */
    @Test
    public void theToolsOpenTheirScreens() {
        loginSingleCoach();
        SingleCoachMainActivity main = openMain();
        View work = workbench(main);
        RecyclerView tools = work.findViewById(R.id.rv_tools);
        // names and screens are matched by index, so both must list the tools in the grid's order.
        String[] names = {"体能测试", "训练计划", "备课", "动作库", "课程统计", "饮食方案", "营销工具"};
        List<Class<? extends Activity>> screens = Arrays.asList(SingleCoachPosActivity.class,
                TrainingPlanActivity.class, LessonPreparationActivity.class, ActionMainActivity1.class,
                CourseStatisticsActivity.class, DietaryPlanActivity.class, MarketModelListActivity.class);
        for (int i = 0; i < names.length; i++) {
            View tool = row(tools, i);
            assertEquals(names[i], text(tool, R.id.tv_name));
            tool.performClick();
            nextStarted(main, screens.get(i));
        }

        work.findViewById(R.id.tv_tools_more).performClick();
        // The popup lists every tool; index 5 is the diet plan, checked by name before the click.
        RecyclerView more = popup().getContentView().findViewById(R.id.recycler_view);
        View diet = row(more, 5);
        assertEquals("饮食方案", text(diet, R.id.tv_name));
        diet.performClick();
        nextStarted(main, DietaryPlanActivity.class);
    }

    /**
     * The quick actions offer six items (four, with inviting members instead of deal records,
     * to a company team) and open their screens.
     */
    @Test
    public void theQuickActionsOpenTheirScreens() {
        loginSingleCoach();
        SingleCoachMainActivity main = openMain();
        View work = workbench(main);
        work.findViewById(R.id.iv_home_tools).performClick();
        PopupWindow quick = popup();
        RecyclerView items = quick.getContentView().findViewById(R.id.recycler_view);
        // The default quick actions in order; indexes 1 and 4 are used below.
        String[] names = {"约课", "添加学员", "添加谈单记录", "扫一扫", "我的二维码", "推广名片"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(items, i), R.id.tv_name));
        }
        row(items, 1).performClick();
        // Adding a member is opened through an implicit intent action, not a class name.
        assertEquals("com.prinero.singlecoach_addvipactivity", nextStarted(main).getAction());
        // The popup is opened again before each further pick.
        work.findViewById(R.id.iv_home_tools).performClick();
        row(popup().getContentView().findViewById(R.id.recycler_view), 4).performClick();
        nextStarted(main, MyQrcodeCardActivity.class);

        User user = DBManager.getInstance().queryUser();
        // Version type 3 is the company-team case. It is saved to the database before the popup is
        // reopened, and the reopened popup reflects it.
        user.setVersionType(3);
        DBManager.getInstance().insertOrReplaceUser(user);
        work.findViewById(R.id.iv_home_tools).performClick();
        RecyclerView company = popup().getContentView().findViewById(R.id.recycler_view);
        // Four items, with invite in the last slot, index 3.
        Await.until(() -> company.getAdapter().getItemCount() == 4);
        assertEquals("邀请学员", text(row(company, 3), R.id.tv_name));
    }

    /**
     * Runs pause, stop and destroy on each controller opened in this test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private SingleCoachMainActivity openMain() {
        // setup drives the activity to resumed, and idling the main looper runs posted work such
        // as fragment commits.
        ActivityController<SingleCoachMainActivity> controller = Robolectric.buildActivity(
                SingleCoachMainActivity.class, new Intent(app, SingleCoachMainActivity.class)).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The workbench tab, shown first. */
    static View workbench(SingleCoachMainActivity main) {
        // The lesson-page tests call this too, to make sure the work fragment is up before looking
        // inside it.
        return fragmentView(main, WorkFragment1.class);
    }

    /** Position of today in the five weeks, which start on the Monday two weeks back. */
    static int todayIndex() {
        // Example: on a Thursday getValue is 4, so 14 + 4 - 1 = 17. Today always falls between 14
        // (Monday) and 20 (Sunday), in the third of the five weeks.
        return 14 + LocalDate.now().getDayOfWeek().getValue() - 1;
    }
}
