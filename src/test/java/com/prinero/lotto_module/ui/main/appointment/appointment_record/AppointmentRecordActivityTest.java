/*
 * Walks from the member detail screen into that member's lesson record. The detail screen is
 * launched, its class-time container is tapped, and the intent it starts is relaunched as the
 * record screen. The record screen asks for the day marks with query parameters and for the day's
 * lessons with a JSON body, both for today and the member. The test checks the month totals line,
 * the single lesson row, and the three screens that the lesson action and the two buttons start.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity;
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A member's lessons by day, from the attended / no-show counters of the detail hub. */
public class AppointmentRecordActivityTest extends CoachAppTestCase {

    /**
     * Days that carry appointments, asked with query parameters.
     */
    static final String MARKS = "/ic/privatecourse/yk/getCourse3MonthList";
    /**
     * The day's lessons and the month totals, asked with a JSON body.
     */
    static final String LESSONS = "/aloneCoachMember/memberCourseLogList";

    /** On a phone-sized screen: the month calendar alone takes most of the default one. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void showsTheDaysLessonsAndTheMonthsCountsAndBooksOrRecordsFromThere() throws Exception {
        loginLotto();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.ok("/aloneCoachMember/memberMainPage", "{\"id\":\"m1\",\"name\":\"张三\",\"age\":\"28\",\"gender\":1}");
        // Marks today as a day with appointments.
        server.ok(MARKS, "{\"pointAppointmentDate\":[\"" + today + "\"]}");
        // One lesson with status 1 and isPrepare 0, which gives the booked-but-unprepared status
        // text and the prepare action; monthAppointNum 8 and monthAttendCourseNum 5 fill the
        // totals line.
        server.ok(LESSONS, "{\"monthAppointNum\":8,\"monthAttendCourseNum\":5,\"appointList\":[{\"p2mId\":\"a1\","
                + "\"memberId\":\"m1\",\"memberName\":\"张三\",\"startDate\":\"" + today + "\",\"startTime\":\"10:00\","
                + "\"endTime\":\"11:00\",\"status\":1,\"isPrepare\":0,\"consumingMinute\":60,\"isCourseCoach\":1,"
                + "\"verificationStatus\":0,\"sendCourseReport\":0}]}");
        LottoVipDtailActivity detail = launch(LottoVipDtailActivity.class, LottoBuildIntentUtils.vipDetailIntent(app, "m1"));
        // The container is tapped only after the member's main page has been loaded into the
        // detail screen.
        Await.until(() -> detail.getVipDetailBean() != null);
        detail.findViewById(R.id.class_time_container).performClick();
        // The intent the detail screen started is relaunched as is, so the record screen sees
        // exactly its extras.
        AppointmentRecordActivity activity = launch(AppointmentRecordActivity.class,
                started(AppointmentRecordActivity.class));

        okhttp3.HttpUrl marks = request(MARKS).getRequestUrl();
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
        assertEquals("10:00-11:00", text(lesson, R.id.tv_time));
        assertEquals("已约课/未备课", text(lesson, R.id.tv_statu));
        assertEquals("去备课", text(lesson, R.id.tv_opration));

        // The row's action starts the training screen with the lesson's p2mId as appointId.
        lesson.findViewById(R.id.tv_opration).performClick();
        assertEquals("a1", started(TrainingActivity.class).getStringExtra("appointId"));
        // The book button passes memberId and memberName on to the booking screen.
        activity.findViewById(R.id.btn_appointment).performClick();
        Intent book = started(AppointTimeActivity.class);
        assertEquals("m1", book.getStringExtra("memberId"));
        assertEquals("张三", book.getStringExtra("memberName"));
        // The training-record button passes the member id under MEMBER_ID.
        activity.findViewById(R.id.btn_training_record).performClick();
        assertEquals("m1", started(TrainingRecordActivity.class).getStringExtra(TrainingRecordActivity.MEMBER_ID));
    }
}
