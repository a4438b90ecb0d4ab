/*
 * Opens the lesson record screen with a right id and a member id, the way the rights list does. It
 * checks that both go into the first-page request body, and that the one stubbed lesson is shown
 * with the empty view hidden.
 */
package com.prinero.lotto_module.ui.main.courserecord;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** The lessons attended on one course right, as the rights list opens it. */
public class BenefitsCourseRecordActivityTest extends CoachAppTestCase {

    /**
     * Path of the lesson list endpoint, used to stub its reply and to find the recorded request.
     */
    static final String LESSONS = "/club/member/getTotalRightAppointCourseList";

    @Test
    public void listsTheLessonsTakenOnTheRight() throws Exception {
        loginLotto();
        server.ok(LESSONS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"courseTitle\":\"私教十节\","
                + "\"courseSeq\":\"第3节\",\"courseDateTime\":\"2024-05-12 10:00\",\"coachName\":\"李教练\",\"status\":1}]}");
        BenefitsCourseRecordActivity activity = launch(BenefitsCourseRecordActivity.class,
                LottoBuildIntentUtils.benefitsCourseRecordActivity(app, 7, "m1"));

        JSONObject sent = body(request(LESSONS));
        // The right id is sent as totalRightId and the member as courseMemberId, starting at
        // pageNum 1.
        assertEquals(7, sent.getInt("totalRightId"));
        assertEquals("m1", sent.getString("courseMemberId"));
        assertEquals(1, sent.getInt("pageNum"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        View lesson = row(list, 0);
        // The title joins courseTitle and courseSeq with one space: "私教十节", a space, then "第3节".
        assertEquals("私教十节 第3节", text(lesson, R.id.tv_title));
        assertEquals("2024-05-12 10:00", text(lesson, R.id.tv_time));
        assertEquals("李教练", text(lesson, R.id.tv_name));
        // With one lesson in the list, the empty view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
