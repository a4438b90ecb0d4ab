/*
 * Drives the deal-recording screen through a signed deal and an unsigned one under Robolectric.
 * Each test stubs the server paths it needs before opening the screen, clicks through the views,
 * and checks the toasts and the JSON body that reaches the save path. In the signed case a course
 * is added through AddCourseActivity, whose result is handed back to the order screen by hand.
 * Channels and reasons are picked from bottom sheets that appear after their own requests, so
 * pickChannel and sheet wait for them first.
 */
package com.prinero.single_coach_module.ui.main.appointment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.appointment.add_course.AddCourseActivity;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Recording a deal for a member: the courses sold, the date, the channel. */
public class AppointmentOrderActivityTest extends SingleTestCase {

    /**
     * Both tests end on this path; the second also checks that nothing is sent here while
     * validation fails.
     */
    static final String SAVE = "/bapp/course/saveNegotiateContractsRecord";
    static final String CHANNELS = "/member/channel/get";
    static final String REASONS = "/no/accepted/reason/get/4/order";
    static final String COURSE_HISTORY = "/bapp/course/getCourseList";
    static final String SAVE_COURSE = "/bapp/course/saveCourseSetting";

    @Test
    public void recordsTheSoldCourseWithDateAndChannel() throws Exception {
        loginSingleCoach();
        server.ok(COURSE_HISTORY, "[]");
        // The answer mirrors the values the add-course form is expected to send, including the
        // derived unit price.
        server.ok(SAVE_COURSE, "{\"courseName\":\"私教十节\",\"courseNum\":10,\"priceOfCourse\":\"3000\",\"unitPrice\":\"300.00\"}");
        answerChannels();
        server.ok(SAVE, "{}");
        AppointmentOrderActivity activity = open();

        // Committing with no course added must stop at the "add a course type" toast.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请添加私课类型", ShadowToast.getTextOfLatestToast());
        RecyclerView courses = activity.findViewById(R.id.recycler_view_course_type);
        // Before any course exists, row 0 of the course list is the add row; tapping it starts
        // AddCourseActivity.
        row(courses, 0).findViewById(R.id.add_root).performClick();
        Intent add = nextStarted(activity, AddCourseActivity.class);
        // Robolectric does not run started activities, so the add screen is built from the
        // captured intent.
        AddCourseActivity addCourse = Robolectric.buildActivity(AddCourseActivity.class, add).setup().get();
        // Consumes the history request fired during setup, so the later request(SAVE_COURSE)
        // matches the save.
        request(COURSE_HISTORY);
        ((EditText) addCourse.findViewById(R.id.et_course_name)).setText("私教十节");
        ((EditText) addCourse.findViewById(R.id.et_turnover)).setText("3000");
        ((EditText) addCourse.findViewById(R.id.et_course_number)).setText("10");
        addCourse.findViewById(R.id.btn_commit).performClick();
        JSONObject course = body(request(SAVE_COURSE));
        assertEquals("私教十节", course.getString("courseName"));
        assertEquals("10", course.getString("courseNum"));
        assertEquals("3000", course.getString("priceOfCourse"));
        // The app derives the unit price: 3000 / 10 lessons = 300, sent with two decimals as
        // "300.00".
        assertEquals("300.00", course.getString("unitPrice"));
        Await.until(addCourse::isFinishing);
        // Hands the finished add screen's result code and intent back to the order screen, as
        // returning to it would.
        shadowOf(activity).receiveResult(add, shadowOf(addCourse).getResultCode(), shadowOf(addCourse).getResultIntent());
        // Two rows: the new course at row 0 and one more row after it.
        Await.until(() -> courses.getAdapter().getItemCount() == 2);
        assertEquals("私教十节", text(row(courses, 0), R.id.tv_name));
        // The course's 3000 is shown as currency with grouping and two decimals.
        assertEquals("￥3,000.00", ((TextView) activity.findViewById(R.id.tv_course_amount_value)).getText().toString());

        pickChannel(activity);
        ((EditText) activity.findViewById(R.id.et_order_record)).setText("买了十节");
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject sent = body(request(SAVE));
        // "0" marks a signed deal; the unsigned test expects "1".
        assertEquals("0", sent.getString("isBargain"));
        assertEquals("买了十节", sent.getString("followUpContent"));
        // The date defaults to today, so the expected value is formatted at run time in the same
        // pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sent.getString("negotiateContractsDate"));
        // Id and name come from the first channel row chosen in pickChannel.
        assertEquals("c1", sent.getString("getWayId"));
        assertEquals("朋友推荐", sent.getString("getWayName"));
        // Member id and name come from the extras that open() puts on the intent.
        assertEquals("m1", sent.getString("memberId"));
        assertEquals("张三", sent.getString("memberName"));
        JSONArray sold = sent.getJSONArray("courseSettingDtoList");
        assertEquals("私教十节", sold.getJSONObject(0).getString("courseName"));
        Await.until(activity::isFinishing);
        // A successful save finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anOrderNotSignedNeedsItsReason() throws Exception {
        loginSingleCoach();
        answerChannels();
        // The second reason, "其它", is the one that makes a written record required.
        server.ok(REASONS, "[{\"id\":\"r1\",\"name\":\"价格太高\"},{\"id\":\"r2\",\"name\":\"其它\"}]");
        server.ok(SAVE, "{}");
        AppointmentOrderActivity activity = open();
        pickChannel(activity);

        // Switching the deal to unsigned makes a reason mandatory before saving.
        activity.findViewById(R.id.btn_switch_privacy).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择未成单原因", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_order_reason).performClick();
        // Tapping the reason field fires the reasons request; it is consumed before the sheet is
        // read.
        request(REASONS);
        RecyclerView reasons = sheet(activity, "bottomSheetOrderReason").requireView().findViewById(R.id.recycler_view);
        Await.until(() -> reasons.getAdapter().getItemCount() == 2);
        row(reasons, 1).findViewById(R.id.root).performClick();
        assertEquals("其它", ((TextView) activity.findViewById(R.id.tv_order_reason_value)).getText().toString());
        // "其它" needs the record written out.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写谈单记录", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so the save path has seen nothing.
        assertFalse(received(SAVE));

        ((EditText) activity.findViewById(R.id.et_order_record)).setText("再考虑");
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject sent = body(request(SAVE));
        // Unsigned: "1", the reason's name sent as remark, and no course list key at all.
        assertEquals("1", sent.getString("isBargain"));
        assertEquals("其它", sent.getString("remark"));
        assertFalse(sent.has("courseSettingDtoList"));
    }

    private void answerChannels() {
        // Channels come grouped: a list of groups, each with its memberChannelVos; the two entries
        // give the sheet two rows.
        server.ok(CHANNELS, "[{\"dataType\":1,\"memberChannelVos\":[{\"id\":\"c1\",\"name\":\"朋友推荐\"},"
                + "{\"id\":\"c2\",\"name\":\"地推\"}]}]");
    }

    /** The screen as the detail hub's "add record" or the follow-up records open it. */
    private AppointmentOrderActivity open() {
        // The screen reads the member from these two extras.
        Intent intent = new Intent(app, AppointmentOrderActivity.class)
                .putExtra("member_id", "m1").putExtra("member_name", "张三");
        return Robolectric.buildActivity(AppointmentOrderActivity.class, intent).setup().get();
    }

    /**
     * Needs answerChannels stubbed first, since the tap below fires the channels request.
     */
    private void pickChannel(AppointmentOrderActivity activity) throws Exception {
        activity.findViewById(R.id.cl_order_source).performClick();
        request(CHANNELS);
        RecyclerView channels = sheet(activity, "BottomSheetChannel").requireView().findViewById(R.id.recycler_view);
        Await.until(() -> channels.getAdapter().getItemCount() == 2);
        row(channels, 0).findViewById(R.id.root).performClick();
        assertEquals("朋友推荐", ((TextView) activity.findViewById(R.id.tv_order_source_value)).getText().toString());
    }

    /**
     * The fragment can be found by tag before its view exists, so both are awaited; tags must
     * match exactly, including case.
     */
    private static Fragment sheet(AppointmentOrderActivity activity, String tag) {
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
