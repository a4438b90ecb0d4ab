/*
 * A Robolectric test for AppointmentRecordActivity opened for one member. On start the screen
 * fetches today's marked days from MARKS as query parameters and today's lessons from LESSONS as a
 * JSON body. It then lists the lesson, shows the month's counts, and starts the preparation,
 * booking and training-record screens from its buttons. Each click is checked through nextStarted
 * for the extras it passes.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity;
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.HttpUrl;

/** A member's lessons by day, as the member page's class-time block opens them. */
public class AppointmentRecordActivityTest extends SingleTestCase {

    /**
     * Read as a GET with yyyymmdd and memberId in the query, while LESSONS is read from its body.
     */
    static final String MARKS = "/ic/privatecourse/yk/getCourse3MonthList";
    static final String LESSONS = "/aloneCoachMember/memberCourseLogList";

    /** On a phone-sized screen: the month calendar alone takes most of the default one. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void showsTheDaysLessonsAndTheMonthsCountsAndBooksOrRecordsFromThere() throws Exception {
        loginSingleCoach();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.ok(MARKS, "{\"pointAppointmentDate\":[\"" + today + "\"]}");
        // monthAppointNum 8 and monthAttendCourseNum 5 make the month line. A lesson with status 1
        // and isPrepare 0 is expected as booked but not prepared, offering 去备课.
        server.ok(LESSONS, "{\"monthAppointNum\":8,\"monthAttendCourseNum\":5,\"appointList\":[{\"p2mId\":\"a1\","
                + "\"memberId\":\"m1\",\"memberName\":\"张三\",\"startDate\":\"2099-01-01\",\"startTime\":\"10:00\","
                + "\"endTime\":\"11:00\",\"status\":1,\"isPrepare\":0,\"consumingMinute\":60}]}");
        AppointmentRecordActivity activity = Robolectric.buildActivity(AppointmentRecordActivity.class,
                new Intent(app, AppointmentRecordActivity.class)
                        .putExtra("member_id", "m1").putExtra("member_name", "张三")).setup().get();

        HttpUrl marks = request(MARKS).getRequestUrl();
        assertEquals(today, marks.queryParameter("yyyymmdd"));
        assertEquals("m1", marks.queryParameter("memberId"));
        JSONObject sent = body(request(LESSONS));
        assertEquals(today, sent.getString("startDate"));
        assertEquals("m1", sent.getString("memberId"));
        RecyclerView lessons = activity.findViewById(R.id.recyclerView);
        Await.until(() -> lessons.getAdapter().getItemCount() == 1);
        assertEquals("本月预约课时 总共8节 已上5节",
                ((TextView) activity.findViewById(R.id.tv_yy_description)).getText().toString());
        View lesson = row(lessons, 0);
        // The time cell joins startTime and endTime with a hyphen.
        assertEquals("10:00-11:00", text(lesson, R.id.tv_time));
        assertEquals("已约课/未备课", text(lesson, R.id.tv_statu));
        assertEquals("去备课", text(lesson, R.id.tv_opration));

        // The operation button opens the lesson's preparation with p2mId a1 as appointId.
        lesson.findViewById(R.id.tv_opration).performClick();
        assertEquals("a1", nextStarted(activity, TrainingCourseDetailActivity.class).getStringExtra("appointId"));
        // Booking passes the member under the plain keys memberId and memberName.
        activity.findViewById(R.id.btn_appointment).performClick();
        Intent book = nextStarted(activity, AppointTimeActivity.class);
        assertEquals("m1", book.getStringExtra("memberId"));
        assertEquals("张三", book.getStringExtra("memberName"));
        activity.findViewById(R.id.btn_training_record).performClick();
        assertEquals("m1", nextStarted(activity, TrainingRecordActivity.class)
                .getStringExtra(TrainingRecordActivity.MEMBER_ID));
    }
}
