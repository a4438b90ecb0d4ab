/*
 * Exercises the booking screen in two modes: booking a new lesson for a member, opened through the
 * shared intent builder, and moving a booked appointment, opened with an appointment id, a flag
 * and a date. Each test stubs the member's bookable courses (PAGE), the day's slots (SLOTS) and
 * the write endpoint before launch. The screen asks for courses while starting, then for slots
 * using a course's goodsId. The morning helper waits for the slots and switches to the morning
 * tab. Tests then tap slot rows and the commit button, and check the request body and the result
 * intent the screen finishes with.
 */
package com.prinero.lotto_module.ui.main.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.HttpUrl;

/** Booking a lesson for a member, or moving a booked one. */
public class AppointTimeActivityTest extends CoachAppTestCase {

    static final String PAGE = "/chain/appointCourse/appointInfoPage";
    static final String SLOTS = "/chain/appointCourse/appointTimeInfo";
    static final String CREATE = "/chain/appointCourse/createAppointCourse";
    static final String MOVE = "/ic/privatecourse/yk/updateAppointTime";

    /**
     * One bookable course right; its goodsId 5 is passed to the slot query, and its surplusNum and
     * expireDate fill the course detail line.
     */
    static final String COURSES = "{\"hasCourseStatus\":2,\"courseRightList\":[{\"courseRightId\":\"r1\",\"goodsId\":5,"
            + "\"courseNameLongTxt\":\"私教课\",\"courseKind\":0,\"surplusNum\":6,\"expireDate\":\"2030-01-01\"}]}";
    /**
     * The morning has 09:00 open (sign 0) and 09:30 taken (sign 1), the afternoon has one slot and
     * the evening none; morning() waits for exactly two items, so that helper depends on this
     * morning list.
     */
    static final String DAY = "{\"forenoon\":[{\"timing\":\"09:00\",\"sign\":0},{\"timing\":\"09:30\",\"sign\":1}],"
            + "\"afternoon\":[{\"timing\":\"14:00\",\"sign\":0}],\"evening\":[]}";

    @Test
    public void booksTheChosenSlotOnTheMembersCourseAndReturnsTheAppointment() throws Exception {
        loginLotto();
        server.ok(PAGE, COURSES);
        server.ok(SLOTS, DAY);
        server.ok(CREATE, "{\"courseAppointmentPrivateId\":\"a9\"}");
        // The builder carries the member id and name; the title shows the name and PAGE is asked
        // with the id.
        AppointTimeActivity activity = launch(AppointTimeActivity.class,
                LottoBuildIntentUtils.appointTimeCourse(app, "m1", "张三", 0));

        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("m1", body(request(PAGE)).getString("memberId"));
        assertEquals("5", request(SLOTS).getRequestUrl().queryParameter("goodsId"));
        assertEquals("剩余可约课时: 6节 到期时间: 2030-01-01",
                ((TextView) activity.findViewById(R.id.tv_course_detail)).getText().toString());
        RecyclerView slots = morning(activity);
        assertEquals("09:30", text(row(slots, 1), R.id.tv_name));

        // Committing before any slot is chosen only shows a toast.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择上课开始时间", ShadowToast.getTextOfLatestToast());
        // A taken slot cannot be chosen.
        row(slots, 1).findViewById(R.id.item_view).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择上课开始时间", ShadowToast.getTextOfLatestToast());
        // received confirms that CREATE was never asked, so neither refused commit reached the
        // server.
        assertFalse(received(CREATE));

        row(slots, 0).findViewById(R.id.item_view).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject sent = body(request(CREATE));
        // The expected startDate is today in yyyy-MM-dd, computed the same way the screen does, so
        // the test holds on any day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, sent.getString("startDate"));
        assertEquals("09:00", sent.getString("startTime"));
        assertEquals("r1", sent.getString("courseRightId"));
        // viewStartDay is the Sunday of the current week as CommonUtil computes it, in the same
        // format.
        assertEquals(CommonUtil.timeStamp2Date(CommonUtil.getSundayOfThisWeek(new Date().getTime()).getTime(), "yyyy-MM-dd"),
                sent.getString("viewStartDay"));
        // After the create response the screen finishes with RESULT_OK and returns the new
        // appointment id, a9, under APPOINT_COURSE.
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a9", shadowOf(activity).getResultIntent().getStringExtra(AppointTimeActivity.APPOINT_COURSE));
    }

    @Test
    public void aMemberWithoutBookableCoursesSeesTheEmptyPage() throws Exception {
        loginLotto();
        // hasCourseStatus 0 and no course rights.
        server.ok(PAGE, "{\"hasCourseStatus\":0,\"courseRightList\":[]}");
        AppointTimeActivity activity = launch(AppointTimeActivity.class,
                LottoBuildIntentUtils.appointTimeCourse(app, "m1", "张三", 0));

        request(PAGE);
        Await.until(() -> activity.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_commit).getVisibility());
        // With no course there is no goodsId to query, so the slot query is never made and the
        // commit button stays hidden.
        assertFalse(received(SLOTS));
    }

    /** The lesson page's time row opens the booking screen to move that appointment. */
    @Test
    public void aBookedLessonIsMovedToTheChosenSlot() throws Exception {
        loginLotto();
        server.ok(PAGE, COURSES);
        server.ok(SLOTS, DAY);
        // An empty array is enough as the move's answer.
        server.ok(MOVE, "[]");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Param4 carries the appointment id, which both the course query and the slot query then
        // send; Param5 set to true and Param6 set to today go with it.
        Intent intent = new Intent(app, AppointTimeActivity.class)
                .putExtra(AppointTimeActivity.Companion.getParam4(), "a1")
                .putExtra(AppointTimeActivity.Companion.getParam5(), true)
                .putExtra(AppointTimeActivity.Companion.getParam6(), today);
        AppointTimeActivity activity = launch(AppointTimeActivity.class, intent);

        assertEquals("修改约课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("a1", body(request(PAGE)).getString("appointId"));
        HttpUrl slotQuery = request(SLOTS).getRequestUrl();
        assertEquals("a1", slotQuery.queryParameter("appointId"));
        RecyclerView slots = morning(activity);
        row(slots, 0).findViewById(R.id.item_view).performClick();
        activity.findViewById(R.id.btn_commit).performClick();

        // The move request names the appointment, today's date and the tapped slot's time.
        JSONObject sent = body(request(MOVE));
        assertEquals("a1", sent.getString("appointId"));
        assertEquals(today, sent.getString("startDate"));
        assertEquals("09:00", sent.getString("startTime"));
        Await.until(activity::isFinishing);
        // The result joins the date and the slot time, with seconds appended.
        assertEquals(today + " 09:00:00", shadowOf(activity).getResultIntent().getStringExtra("newStartDateTime"));
    }

    /** The morning's slots, once the day's slots have arrived. */
    private static RecyclerView morning(AppointTimeActivity activity) {
        // The tab click is repeated inside the poll because the slots may arrive after the first
        // click; polling stops once the adapter holds the two morning slots.
        RecyclerView slots = activity.findViewById(R.id.recycler_view);
        Await.until(() -> {
            activity.findViewById(R.id.tv_morning).performClick();
            return slots.getAdapter().getItemCount() == 2;
        });
        return slots;
    }
}
