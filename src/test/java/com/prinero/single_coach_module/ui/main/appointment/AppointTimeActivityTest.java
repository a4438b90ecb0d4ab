/*
 * Robolectric tests for AppointTimeActivity: booking a free slot for a member, the empty page when
 * the member has no bookable course, and moving a booked appointment. Each test logs in, gives the
 * server the day's slots (DAY) and the reply for the write call, then opens the screen with the
 * Companion's parameter keys. morning taps the morning tab until its two slots are listed. Row
 * clicks then pick a slot, commit sends CREATE or MOVE, and the result intent is read after the
 * screen finishes.
 */
package com.prinero.single_coach_module.ui.main.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.bean.AppointCourseBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Booking a lesson for a member, or moving a booked one, on the day's free slots. */
public class AppointTimeActivityTest extends SingleTestCase {

    /**
     * Tests read the memberId or appointId from this request to tell booking from moving.
     */
    static final String PAGE = "/ic/privatecourse/yk/appointInfoPage";
    static final String CREATE = "/ic/privatecourse/yk/createAppointCourse";
    static final String MOVE = "/ic/privatecourse/yk/updateAppointTime";

    /**
     * Two morning slots, where the second, 09:30 with sign 1, is the one the booking test expects
     * to be refused. It has one afternoon slot and no evening slots. mayAppointmentNum 6 and
     * expireDate feed the course line checked at the top of the booking test.
     */
    static final String DAY = "{\"hasCourseStatus\":1,\"courseInfoVoList\":[{\"courseName\":\"私教课\",\"courseKind\":0,"
            + "\"mayAppointmentNum\":6,\"expireDate\":\"2030-01-01\"}],"
            + "\"forenoon\":[{\"timing\":\"09:00\",\"sign\":0},{\"timing\":\"09:30\",\"sign\":1}],"
            + "\"afternoon\":[{\"timing\":\"14:00\",\"sign\":0}],\"evening\":[]}";

    /**
     * Formatted once at class load in the default time zone. It is the startDate both write calls
     * are expected to carry.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void booksTheChosenSlotAndReturnsTheNewAppointment() throws Exception {
        loginSingleCoach();
        server.ok(PAGE, DAY);
        // The expected viewStartDay: the app's own helper applied to the current time, giving this
        // week's Sunday.
        String sunday = CommonUtil.timeStamp2Date(CommonUtil.getSundayOfThisWeek(new Date().getTime()).getTime(), "yyyy-MM-dd");
        // The reply holds appointment a9, which the screen is expected to return as its result.
        server.ok(CREATE, "[{\"day\":\"" + TODAY + "\",\"appointCourseList\":[{\"appointId\":\"a9\",\"dataType\":0,"
                + "\"day\":\"" + TODAY + "\",\"sTime\":\"09:00\",\"eTime\":\"10:00\",\"memberId\":\"m1\",\"name\":\"张三\","
                + "\"status\":1}]}]");
        // Param1 carries the member id, sent as memberId, and Param2 the name, shown as the title.
        AppointTimeActivity activity = open(new Intent(app, AppointTimeActivity.class)
                .putExtra(AppointTimeActivity.Companion.getParam1(), "m1")
                .putExtra(AppointTimeActivity.Companion.getParam2(), "张三"));

        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("m1", body(request(PAGE)).getString("memberId"));
        RecyclerView slots = morning(activity);
        assertEquals("09:30", text(row(slots, 1), R.id.tv_name));
        // Built from mayAppointmentNum 6 and expireDate 2030-01-01 in DAY.
        assertEquals("剩余可约课时: 6节 到期时间: 2030-01-01",
                ((TextView) activity.findViewById(R.id.tv_course_detail)).getText().toString());

        // With no slot chosen, commit shows the prompt toast and sends nothing.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择上课开始时间", ShadowToast.getTextOfLatestToast());
        // A taken slot cannot be chosen.
        row(slots, 1).findViewById(R.id.item_view).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择上课开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(received(CREATE));

        // 09:00 has sign 0, so it is picked and commit posts it.
        row(slots, 0).findViewById(R.id.item_view).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject sent = body(request(CREATE));
        assertEquals("m1", sent.getString("memberId"));
        assertEquals(TODAY, sent.getString("startDate"));
        assertEquals("09:00", sent.getString("startTime"));
        assertEquals(sunday, sent.getString("viewStartDay"));
        // Only after finishing does the result carry the booked bean under APPOINT_COURSE.
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AppointCourseBean booked = shadowOf(activity).getResultIntent().getParcelableExtra(AppointTimeActivity.APPOINT_COURSE);
        assertEquals("a9", booked.getAppointId());
    }

    @Test
    public void aMemberWithoutBookableCoursesSeesTheEmptyPage() throws Exception {
        loginSingleCoach();
        // hasCourseStatus 0 means the reply has no slot lists.
        server.ok(PAGE, "{\"hasCourseStatus\":0}");
        AppointTimeActivity activity = open(new Intent(app, AppointTimeActivity.class)
                .putExtra(AppointTimeActivity.Companion.getParam1(), "m1")
                .putExtra(AppointTimeActivity.Companion.getParam2(), "张三"));

        // The page request must still go out before the empty view counts.
        request(PAGE);
        Await.until(() -> activity.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_commit).getVisibility());
    }

    /** The lesson page's time row opens the booking screen to move that appointment. */
    @Test
    public void aBookedLessonIsMovedToTheChosenSlot() throws Exception {
        loginSingleCoach();
        server.ok(PAGE, DAY);
        server.ok(MOVE, "[]");
        AppointTimeActivity activity = open(new Intent(app, AppointTimeActivity.class)
                .putExtra(AppointTimeActivity.Companion.getParam4(), "a1")
                .putExtra(AppointTimeActivity.Companion.getParam5(), true)
                .putExtra(AppointTimeActivity.Companion.getParam6(), TODAY)
                .putExtra(AppointTimeActivity.Companion.getParam7(), 60));

        assertEquals("修改约课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // In move mode the page request carries appointId instead of memberId.
        assertEquals("a1", body(request(PAGE)).getString("appointId"));
        RecyclerView slots = morning(activity);
        row(slots, 0).findViewById(R.id.item_view).performClick();
        activity.findViewById(R.id.btn_commit).performClick();

        JSONObject sent = body(request(MOVE));
        assertEquals("a1", sent.getString("appointId"));
        assertEquals(TODAY, sent.getString("startDate"));
        assertEquals("09:00", sent.getString("startTime"));
        Await.until(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        // The end is start plus Param7: 09:00 plus 60 minutes gives 10:00.
        assertEquals(TODAY + " 09:00:00", result.getStringExtra("newStartDateTime"));
        assertEquals("10:00", result.getStringExtra("endTime"));
    }

    private static AppointTimeActivity open(Intent intent) {
        return Robolectric.buildActivity(AppointTimeActivity.class, intent).setup().get();
    }

    /** The morning's slots, once the day's slots have arrived. */
    private static RecyclerView morning(AppointTimeActivity activity) {
        RecyclerView slots = activity.findViewById(R.id.recycler_view);
        // The tab is clicked inside the wait because the slots may arrive after the first click.
        // Two items is the morning count in DAY, while the afternoon has one.
        Await.until(() -> {
            activity.findViewById(R.id.tv_morning).performClick();
            return slots.getAdapter().getItemCount() == 2;
        });
        return slots;
    }
}
