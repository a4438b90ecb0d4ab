/*
 * Robolectric tests for AppointmentActivity, the coach's week view. The screen lists recently
 * booked members from RECENT and, about 200 ms after opening, inflates the timetable, which posts
 * WEEK with this week's Sunday. Booking a member goes through AppointTimeActivity. A RESULT_OK
 * result reloads the week and shows a DialogFragment tagged "" that can open lesson preparation.
 * The rest-day button fetches REST, shows a popup, and on confirm posts SET_REST and reloads the
 * week.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.bean.AppointCourseBean;
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The coach's weekly timetable with the members he booked lately. */
public class AppointmentActivityTest extends SingleTestCase {

    static final String RECENT = "/ic/privatecourse/yk/recentlyAppointMemberList";
    static final String WEEK = "/ic/privatecourse/yk/courseSchedule";
    static final String REST = "/ic/privatecourse/yk/getCoachResetTime";
    static final String SET_REST = "/ic/privatecourse/yk/postCoachResetTime";

    @Test
    public void showsTheWeekAndBooksARecentMemberThenOffersToPrepare() throws Exception {
        User user = loginSingleCoach();
        // The guide was seen on an earlier visit.
        SharePreferenceUtil.setString("appointment" + user.getUserId(), "olderUser");
        // The expected startDay is the Sunday the app's helper gives for the time one hour from
        // now.
        String sunday = CommonUtil.timeStamp2Date(
                CommonUtil.getSundayOfThisWeek(new Date().getTime() + 3600_000).getTime(), "yyyy-MM-dd");
        server.ok(RECENT, "[{\"id\":\"m1\",\"name\":\"张三\"},{\"id\":\"m2\",\"name\":\"李四\"}]");
        // One day holding one appointment. The presenter is expected to keep it as a single
        // schedule.
        server.ok(WEEK, "[{\"day\":\"" + sunday + "\",\"weekName\":\"周日\",\"appointCourseList\":[{\"appointId\":\"a1\","
                + "\"dataType\":0,\"day\":\"" + sunday + "\",\"sTime\":\"10:00\",\"eTime\":\"11:00\",\"memberId\":\"m1\","
                + "\"name\":\"张三\",\"status\":1}]}]");
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(app, AppointmentActivity.class)).setup().get();

        request(RECENT);
        RecyclerView members = activity.findViewById(R.id.recycler_view);
        Await.until(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("李四", text(row(members, 1), R.id.tv_name));
        // The timetable is inflated a moment after the screen opens, and then loads its week.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The timetable's first load starts from that Sunday.
        assertEquals(sunday, body(request(WEEK)).getString("startDay"));
        Await.until(() -> activity.getPresenter().getSchedules().size() == 1);

        // Tapping a member's avatar opens booking with that member in Param1 and Param2.
        row(members, 0).findViewById(R.id.avatar).performClick();
        Intent book = nextStarted(activity, AppointTimeActivity.class);
        assertEquals("m1", book.getStringExtra(AppointTimeActivity.Companion.getParam1()));
        assertEquals("张三", book.getStringExtra(AppointTimeActivity.Companion.getParam2()));

        // Stands for the booked lesson a9 that AppointTimeActivity returns.
        AppointCourseBean booked = new AppointCourseBean("a9", 0, sunday, "11:00", "m1", "张三", "10:00", 1, 0);
        // Feeding RESULT_OK back makes the screen request the same week again and then show the
        // tips dialog.
        shadowOf(activity).receiveResult(book, Activity.RESULT_OK,
                new Intent().putExtra(AppointTimeActivity.APPOINT_COURSE, booked));
        assertEquals(sunday, body(request(WEEK)).getString("startDay"));
        // requireView throws until the fragment's view exists, so the wait covers both the
        // fragment and its view.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null
                && activity.getSupportFragmentManager().findFragmentByTag("").getView() != null);
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // The positive button opens preparation for the appointment just booked.
        tips.requireView().findViewById(com.prinero.commonlib.R.id.tv_positive).performClick();
        assertEquals("a9", nextStarted(activity, TrainingCourseDetailActivity.class).getStringExtra("appointId"));
    }

    /** The rest-day button shows the days kept free and saves them, then the week is drawn again. */
    @Test
    public void theRestDaysAreShownAndSaved() throws Exception {
        User user = loginSingleCoach();
        SharePreferenceUtil.setString("appointment" + user.getUserId(), "olderUser");
        server.ok(RECENT, "[]");
        server.ok(WEEK, "[]");
        // Only days 1 and 7 are marked as rest.
        server.ok(REST, "{\"restWeek1\":1,\"restWeek7\":1,\"createTime\":\"2024-01-01 10:00:00\"}");
        server.ok(SET_REST, "{}");
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(app, AppointmentActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The timetable's first load must go out before the rest-day button is used.
        request(WEEK);

        activity.findViewById(R.id.iv_off_day).performClick();
        request(REST);
        PopupWindow dialog = popup();
        assertEquals("取消", text(dialog.getContentView(), R.id.cancel_tv));
        dialog.getContentView().findViewById(R.id.enter_tv).performClick();
        // Confirming sends every day. Days missing from the REST reply go out as 0, so restWeek2
        // is 0, while restWeek1 and restWeek7 stay 1.
        JSONObject sent = body(request(SET_REST));
        assertEquals(1, sent.getInt("restWeek1"));
        assertEquals(0, sent.getInt("restWeek2"));
        assertEquals(1, sent.getInt("restWeek7"));
        request(WEEK);
    }
}
