/*
 * Robolectric tests of booking a private course from the club timetable. The first test answers
 * the timetable, student list and booking calls from the mock server. It taps a free slot, walks
 * through both booking steps and reads the booking request. The second test starts step two
 * directly with a late tap time to check the preset start. tap feeds a down and an up event
 * straight to a view.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.GroupedStudentBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointCourseTableActivityTest extends ClubTestCase {
    private static final String TABLE = "/private-course/appoint/table";
    private static final String STUDENTS = "/private-course/student/list";
    private static final String ADD = "/private-course/appoint/add";
    /**
     * One member with one 60 minute course and 5 lessons left. The first test serves it as the
     * student list, and the second parses it into the bean that step two expects.
     */
    private static final String STUDENT = "{\"memberId\":\"mem1\",\"memberName\":\"李四\",\"memberSex\":2,"
            + "\"privateCoachCourseVOS\":[{\"memberCourseId\":\"mc1\",\"memberCourseName\":\"私教课\","
            + "\"consumingMinute\":60,\"courseNumSurplus\":5}]}";

    /** A tap at a free 9:45 books a student's one-hour private course from 10:00 to 11:00. */
    @Test
    public void aTapOnAFreeSlotBooksAStudentsPrivateCourse() throws Exception {
        loginClub();
        // An empty appointment list leaves every slot free. "p1" is expected to travel on into the
        // booking request.
        server.ok(TABLE, "{\"p2mParentId\":\"p1\",\"p2mToBCappVOS\":[]}");
        server.ok(STUDENTS, "[" + STUDENT + "]");
        server.ok(ADD, "{}");
        ARouter.getInstance().build("/test/31").navigation();
        AppointCourseTableActivity table = launch(AppointCourseTableActivity.class, nextStarted());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, request(TABLE).getRequestUrl().queryParameter("date"));

        View timetable = table.findViewById(R.id.appoint_course_view);
        // 1950 px of a 24 × 200 px day, below the top padding, is 9:45.
        Await.until(() -> {
            // At 200 px per hour, 1950 px is 9.75 hours, which is 9:45. The tap repeats until a
            // screen start is pending, because early taps may come before layout. peek leaves the
            // intent in place for nextStarted.
            tap(timetable, 1950 + timetable.getPaddingTop());
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent stepOne = nextStarted();
        assertEquals(AddAppointCourseStepOneActivity.class.getName(), stepOne.getComponent().getClassName());
        // The raw tapped time is passed on; step two turns it into the booking's start.
        assertEquals(9, stepOne.getIntExtra("hour", -1));
        assertEquals(45, stepOne.getIntExtra("minute", -1));
        assertEquals("p1", stepOne.getStringExtra("p2mParentId"));
        AddAppointCourseStepOneActivity one = launch(AddAppointCourseStepOneActivity.class, stepOne);
        request(STUDENTS);
        assertEquals("李四", text(row(one.findViewById(R.id.rv), 0), R.id.tv_name));
        // Row 0 carries the student's name and row 1 carries that student's course.
        row(one.findViewById(R.id.rv), 1).findViewById(R.id.rl_course).performClick();

        Intent stepTwo = nextStarted();
        assertEquals(AddAppointCourseStepTwoActivity.class.getName(), stepTwo.getComponent().getClassName());
        AddAppointCourseStepTwoActivity two = launch(AddAppointCourseStepTwoActivity.class, stepTwo);
        two.findViewById(R.id.nav_tv_right).performClick();
        JSONObject body = json(request(ADD));
        // The coach is the logged-in club user, named by loginClub.
        assertEquals("u1", body.getString("coachId"));
        assertEquals("店长", body.getString("coachName"));
        assertEquals("mem1", body.getString("memberId"));
        assertEquals("mc1", body.getString("memberCourseId"));
        assertEquals("p1", body.getString("p2mParentId"));
        assertEquals(today, body.getString("startDate"));
        // The tapped 9:45 becomes a 10:00 start, and the end falls one hour later.
        assertEquals("10:00", body.getString("startTime"));
        assertEquals("11:00", body.getString("endTime"));
        Await.until(two::isFinishing);
        // The step reports result code 4567 to its caller as it finishes.
        assertEquals(4567, shadowOf(two).getResultCode());
    }

    /** A tap in the day's last half hour (23:45) presets its start, 23:30. */
    @Test
    public void aTapInTheLastHalfHourPresetsItsStart() throws Exception {
        loginClub();
        server.ok(ADD, "{}");
        GroupedStudentBean student = new Gson().fromJson(STUDENT, GroupedStudentBean.class);
        Intent intent = new Intent(app, AddAppointCourseStepTwoActivity.class)
                .putExtra("hour", 23).putExtra("minute", 45).putExtra("p2mParentId", "p1")
                .putExtra("weekDay", "周五").putExtra("date", "2025-01-03")
                .putExtra("selectGroupedStudentBean", student)
                .putExtra("course", student.getPrivateCoachCourseVOS().get(0));
        AddAppointCourseStepTwoActivity two = launch(AddAppointCourseStepTwoActivity.class, intent);
        two.findViewById(R.id.nav_tv_right).performClick();
        // 23:45 does not move forward to 24:00 but back to 23:30, which keeps the start inside the
        // day.
        assertEquals("23:30", json(request(ADD)).getString("startTime"));
    }

    private static void tap(View view, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, y, 0));
    }
}
