/*
 * Drives the coach's weekly timetable screen. It lists recently booked members, then loads a week
 * starting on this week's Sunday once its delayed timetable view is in place. A member's avatar
 * opens the booking screen, and a successful booking reloads the week and shows a dialog that
 * leads to preparing the new lesson. Before launch, a shared preference keyed by the user id marks
 * the guide as already seen. The second test finishes the screen before the delayed inflation and
 * checks that it can still pause, stop and be destroyed.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The coach's weekly timetable with the members he booked lately. */
public class AppointmentActivityTest extends CoachAppTestCase {

    /**
     * Members the coach booked lately.
     */
    static final String RECENT = "/ic/privatecourse/yk/recentlyAppointMemberList";
    /**
     * The week's schedule, asked with a startDay in the body.
     */
    static final String WEEK = "/ic/privatecourse/yk/courseSchedule";

    @Test
    public void showsTheWeekAndBooksARecentMemberThenOffersToPrepare() throws Exception {
        User user = loginLotto();
        // The guide was seen on an earlier visit.
        SharePreferenceUtil.setString("appointment" + user.getUserId(), "olderUser");
        // The Sunday of the current week, computed from the current time plus one hour; the week
        // stub uses this date and the screen's startDay must equal it.
        String sunday = CommonUtil.timeStamp2Date(
                CommonUtil.getSundayOfThisWeek(new Date().getTime() + 3600_000).getTime(), "yyyy-MM-dd");
        // Two recent members, so the list holds two rows.
        server.ok(RECENT, "[{\"id\":\"m1\",\"name\":\"张三\"},{\"id\":\"m2\",\"name\":\"李四\"}]");
        // One day holding a single appointment for the first member.
        server.ok(WEEK, "[{\"day\":\"" + sunday + "\",\"weekName\":\"周日\",\"appointCourseList\":[{\"appointId\":\"a1\","
                + "\"dataType\":0,\"day\":\"" + sunday + "\",\"sTime\":\"10:00\",\"eTime\":\"11:00\",\"memberId\":\"m1\","
                + "\"name\":\"张三\",\"status\":1}]}]");
        AppointmentActivity activity = launch(AppointmentActivity.class, new Intent(app, AppointmentActivity.class));

        request(RECENT);
        RecyclerView members = activity.findViewById(R.id.recycler_view);
        Await.until(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("李四", text(row(members, 1), R.id.tv_name));
        // The timetable is inflated a moment after the screen opens, and then loads its week.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(sunday, body(request(WEEK)).getString("startDay"));
        // Waits until the presenter holds the single day from the stub.
        Await.until(() -> activity.getPresenter().getSchedules().size() == 1);

        // The avatar starts the booking screen with the member's id under Param1 and name under
        // Param2.
        row(members, 0).findViewById(R.id.avatar).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointTimeActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("m1", book.getStringExtra(AppointTimeActivity.Companion.getParam1()));
        assertEquals("张三", book.getStringExtra(AppointTimeActivity.Companion.getParam2()));

        // Feeding back RESULT_OK with appoint_course a9 makes the screen ask for the same week
        // again and then show the tips dialog.
        shadowOf(activity).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra("appoint_course", "a9"));
        assertEquals(sunday, body(request(WEEK)).getString("startDay"));
        // The dialog is added under the empty tag and has a view only once it is created, so both
        // conditions are polled.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null
                && activity.getSupportFragmentManager().findFragmentByTag("").getView() != null);
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // The positive button starts the training screen with the appointment id taken from the
        // booking result.
        tips.requireView().findViewById(com.prinero.commonlib.R.id.tv_positive).performClick();
        assertEquals("a9", started(TrainingActivity.class).getStringExtra("appointId"));
    }

    @Test
    public void leavingBeforeTheTimetableShowsClosesTheScreen() {
        User user = loginLotto();
        SharePreferenceUtil.setString("appointment" + user.getUserId(), "olderUser");
        server.ok(RECENT, "[]");
        // setup drives the activity to the resumed state while the delayed inflation is still
        // pending.
        ActivityController<AppointmentActivity> screen = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(app, AppointmentActivity.class)).setup();
        // Back at once: the timetable is inflated a moment after the screen opens.
        screen.get().finish();
        // The rest of the lifecycle runs with the delayed work still queued and must end in a
        // destroyed activity.
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }
}
