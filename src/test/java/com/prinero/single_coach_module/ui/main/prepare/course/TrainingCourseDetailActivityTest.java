/*
 * Tests a lesson's detail page for appointment a1 with a 60-minute length. For a future lesson,
 * tapping the time row starts AppointTimeActivity with the id, date and length, and the result it
 * returns replaces the shown time. The empty-preparation and record buttons start the content and
 * log screens for the same id. A held lesson with status 3 shows its log, hides the record button
 * and starts nothing when its time is tapped.
 */
package com.prinero.single_coach_module.ui.main.prepare.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.single_coach_module.ui.main.prepare.course.content.TrainingCourseContentActivity;
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A lesson's page: its time, theme, planned content and training log. */
public class TrainingCourseDetailActivityTest extends SingleTestCase {

    /**
     * Paths of the lesson detail and of the theme list, which every test answers with no records.
     */
    static final String DETAIL = "/alonePrepareCourse/detail";
    static final String THEMES = "/alonePrepareCourse/trainingTitleList";

    /**
     * Both answers are registered before launch. The extras give the appointment id and the
     * 60-minute length that the time screen later receives.
     */
    private TrainingCourseDetailActivity open(String detail) {
        loginSingleCoach();
        server.ok(THEMES, "{\"records\":[]}");
        server.ok(DETAIL, detail);
        return Robolectric.buildActivity(TrainingCourseDetailActivity.class,
                new Intent(app, TrainingCourseDetailActivity.class)
                        .putExtra(TrainingCourseDetailActivity.APPOINT_ID, "a1")
                        .putExtra("consumingMinute", 60)).setup().get();
    }

    @Test
    public void showsTheLessonAndMovesItsTimeThroughTheBookingScreen() throws Exception {
        TrainingCourseDetailActivity activity = open("{\"appointId\":\"a1\",\"title\":\"减脂\",\"startDate\":\"2099-03-05\","
                + "\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"status\":1,\"actGroupList\":[]}");

        // The id extra is sent as appointId on the detail request.
        assertEquals("a1", query(request(DETAIL), "appointId"));
        View screen = activity.getWindow().getDecorView();
        // The time shows the month-day of startDate followed by the start-end range, and the wait
        // covers the asynchronous load.
        Await.until(() -> text(screen, R.id.tv_time).endsWith("09:00-10:00"));
        assertTrue(text(screen, R.id.tv_time).startsWith("03-05"));
        assertEquals("减脂", text(screen, R.id.et_theme));
        // Nothing planned yet, and no log: both offer to add one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_preparation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record).getVisibility());

        activity.findViewById(R.id.cl_time).performClick();
        Intent move = nextStarted(activity, AppointTimeActivity.class);
        // The four parameter keys come from AppointTimeActivity's companion, and param5 must be
        // true for this lesson.
        assertEquals("a1", move.getStringExtra(AppointTimeActivity.Companion.getParam4()));
        assertTrue(move.getBooleanExtra(AppointTimeActivity.Companion.getParam5(), false));
        assertEquals("2099-03-05", move.getStringExtra(AppointTimeActivity.Companion.getParam6()));
        assertEquals(60, move.getIntExtra(AppointTimeActivity.Companion.getParam7(), 0));
        // The returned values are shown as they come: 2099-03-06 with 10:00 and 11:00 shows as
        // 03-06 … 10:00-11:00.
        shadowOf(activity).receiveResult(move, Activity.RESULT_OK, new Intent()
                .putExtra("currentStartDate", "2099-03-06").putExtra("currentStartTime", "10:00")
                .putExtra("endTime", "11:00"));
        assertTrue(text(screen, R.id.tv_time).startsWith("03-06"));
        assertTrue(text(screen, R.id.tv_time).endsWith("10:00-11:00"));

        activity.findViewById(R.id.empty_preparation).performClick();
        assertEquals("a1", nextStarted(activity, TrainingCourseContentActivity.class)
                .getStringExtra(TrainingCourseDetailActivity.APPOINT_ID));
        activity.findViewById(R.id.btn_record).performClick();
        assertEquals("a1", nextStarted(activity, TrainingRecordActivity.class).getStringExtra(TrainingRecordActivity.APPOINT_ID));

        // The caller learns that the lesson moved.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aHeldLessonKeepsItsTimeAndShowsItsLog() throws Exception {
        TrainingCourseDetailActivity activity = open("{\"appointId\":\"a1\",\"startDate\":\"2020-03-05\","
                + "\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"status\":3,\"logTxt\":\"练腿\","
                + "\"logTime\":\"2020-03-05 10:00\",\"logImgs\":[]}");

        // The detail request is taken before the log is awaited.
        request(DETAIL);
        Await.until(() -> "练腿".equals(text(activity.getWindow().getDecorView(), R.id.tv_record_desc)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_training_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_record).getVisibility());
        activity.findViewById(R.id.cl_time).performClick();
        // No screen starts, so a held lesson's time cannot be moved.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
