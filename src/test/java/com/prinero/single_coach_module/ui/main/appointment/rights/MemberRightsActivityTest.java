/*
 * Checks the member rights list and the lesson record screen it opens. Rights are asked with the
 * member id and a page number; tapping a card starts BenefitsCourseRecordActivity with that
 * right's contract and course-member ids, which it then sends to the lessons path. The tests cover
 * how a right by lessons and an unlimited right by days are labelled, the empty states of both
 * screens, and that a page which failed to load is asked for again.
 */
package com.prinero.single_coach_module.ui.main.appointment.rights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.courserecord.BenefitsCourseRecordActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;


import okhttp3.HttpUrl;

/** A member's course rights, and the lessons attended on one of them. */
public class MemberRightsActivityTest extends SingleTestCase {

    static final String RIGHTS = "/club/member/memberCourseLegalRight";
    static final String LESSONS = "/club/member/memberContractAttendClassDetail";

    @Test
    public void listsTheMembersRightsAndTheLessonsTakenOnOne() throws Exception {
        loginSingleCoach();
        // courseKind 0 is a right counted in lessons: 6 left of 10, labelled "剩余节数".
        server.ok(RIGHTS, "{\"records\":[{\"courseContractId\":\"cc7\",\"courseMemberId\":\"cm1\",\"memberId\":\"m1\","
                + "\"courseName\":\"私教十节\",\"courseKind\":0,\"surplusNum\":\"6\",\"totalCourseNum\":\"10\","
                + "\"courseCoachList\":[\"李教练\"],\"expireDateDesc\":\"到期时间: 2030-01-01\",\"isValid\":1}]}");
        server.ok(LESSONS, "{\"courseKind\":0,\"finishedCourseNum\":4,\"surplusCourseNum\":6,\"pageVO\":{\"records\":["
                + "{\"courseTitle\":\"私教十节\",\"courseSeq\":\"第3节\",\"courseDateTime\":\"2024-05-12 10:00\","
                + "\"coachName\":\"李教练\",\"status\":1}]}}");
        MemberRightsActivity activity = Robolectric.buildActivity(MemberRightsActivity.class,
                new Intent(app, MemberRightsActivity.class).putExtra(MemberRightsActivity.EXTRA_MEMBER_ID, "m1"))
                .setup().get();

        // The first page is requested during setup, with pageNum 1.
        HttpUrl sent = request(RIGHTS).getRequestUrl();
        assertEquals("m1", sent.queryParameter("memberId"));
        assertEquals("1", sent.queryParameter("pageNum"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View card = row(list, 0);
        assertEquals("私教十节", text(card, R.id.tv_title));
        assertEquals("6", text(card, R.id.tv_course_num));
        // The total carries a leading slash, so "6" and "/10" read together as 6/10.
        assertEquals("/10", text(card, R.id.tv_course_num_total));
        assertEquals("剩余节数", text(card, R.id.tv_course_num_label));
        // The coach list is shown after a "上课教练: " prefix; here it holds one name.
        assertEquals("上课教练: 李教练", text(card, R.id.tv_course_coach));

        card.performClick();
        // The card starts the record screen, built below from the captured intent.
        Intent lessons = nextStarted(activity, BenefitsCourseRecordActivity.class);
        BenefitsCourseRecordActivity record = Robolectric.buildActivity(BenefitsCourseRecordActivity.class, lessons)
                .setup().get();
        HttpUrl asked = request(LESSONS).getRequestUrl();
        // Both ids come from the tapped right, cc7 and cm1.
        assertEquals("cc7", asked.queryParameter("courseContractId"));
        assertEquals("cm1", asked.queryParameter("courseMemberId"));
        assertEquals("1", asked.queryParameter("pageNum"));
        RecyclerView taken = record.findViewById(R.id.recycler_view);
        View lesson = row(taken, 0);
        // Title is courseTitle and courseSeq joined by a space.
        assertEquals("私教十节 第3节", text(lesson, R.id.tv_title));
        assertEquals("2024-05-12 10:00", text(lesson, R.id.tv_time));
        assertEquals("李教练", text(lesson, R.id.tv_name));
        View screen = record.getWindow().getDecorView();
        // The counters sit outside the list, so they are read from the whole window.
        assertEquals("4", text(screen, R.id.tv_finishedCourseNum));
        assertEquals("6", text(screen, R.id.tv_surplusCourseNum));
        // With courseKind 0 the remainder is labelled "剩余课时".
        assertEquals("剩余课时", text(screen, R.id.tv_surplusCourseNum_label));
    }

    /** A right by days without a limit, and a member without rights. */
    @Test
    public void unlimitedDaysAndNoRightsAreShownAsSuch() throws Exception {
        loginSingleCoach();
        server.ok(RIGHTS, "{\"records\":[]}");
        // courseKind 2 with surplusCourseNum -1 is the day right without a limit; no lessons are
        // listed.
        server.ok(LESSONS, "{\"courseKind\":2,\"finishedCourseNum\":0,\"surplusCourseNum\":-1,\"pageVO\":{\"records\":[]}}");
        MemberRightsActivity rights = Robolectric.buildActivity(MemberRightsActivity.class,
                new Intent(app, MemberRightsActivity.class).putExtra(MemberRightsActivity.EXTRA_MEMBER_ID, "m1"))
                .setup().get();
        // An empty first page shows the empty view.
        Await.until(() -> rights.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // The record screen is opened from the intent builder with the same ids a card tap would
        // give.
        BenefitsCourseRecordActivity record = Robolectric.buildActivity(BenefitsCourseRecordActivity.class,
                com.prinero.single_coach_module.util.SingleBuildIntentUtils.benefitsCourseRecordActivity(app, "cc7", "cm1"))
                .setup().get();
        View screen = record.getWindow().getDecorView();
        // The counters fill after the response arrives, so the test waits; -1 shows as "无限制".
        Await.until(() -> "无限制".equals(text(screen, R.id.tv_surplusCourseNum)));
        assertEquals("剩余天数", text(screen, R.id.tv_surplusCourseNum_label));
        assertEquals(View.VISIBLE, record.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aPageOfRightsThatFailedToLoadIsAskedForAgain() throws Exception {
        loginSingleCoach();
        StringBuilder page = new StringBuilder();
        // Twenty rights make the first page; pulling past them asks for page 2.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append(right("cc" + i));
        }
        server.ok(RIGHTS, "{\"records\":[" + page + "]}");
        MemberRightsActivity activity = Robolectric.buildActivity(MemberRightsActivity.class,
                new Intent(app, MemberRightsActivity.class).putExtra(MemberRightsActivity.EXTRA_MEMBER_ID, "m1"))
                .setup().get();
        assertEquals("1", query(request(RIGHTS), "pageNum"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 20);

        // A reply with status 1 and this message, and no data, stands for a failed load.
        server.on(RIGHTS, 1, "网络错误", "null");
        loadMore(activity);
        // The failed attempt itself asked for page 2.
        assertEquals("2", query(request(RIGHTS), "pageNum"));
        Await.toast("网络错误");

        server.ok(RIGHTS, "{\"records\":[" + right("cc20") + "]}");
        loadMore(activity);
        // The failure did not advance the page number: the retry asks page 2 again, not 3.
        assertEquals("2", query(request(RIGHTS), "pageNum"));
        // 20 + 1 = 21: only the retried page's single right was appended.
        Await.until(() -> list.getAdapter().getItemCount() == 21);
    }

    /** A valid right by lessons, known by its contract. */
    private static String right(String contractId) {
        // Same fields as the first test's right, without a coach list, varying only by contract
        // id.
        return "{\"courseContractId\":\"" + contractId + "\",\"courseMemberId\":\"cm1\",\"memberId\":\"m1\","
                + "\"courseName\":\"私教十节\",\"courseKind\":0,\"surplusNum\":\"6\",\"totalCourseNum\":\"10\","
                + "\"expireDateDesc\":\"到期时间: 2030-01-01\",\"isValid\":1}";
    }

    /** Pulls the list up from its end, as a finger does to load more. */
    private static void loadMore(MemberRightsActivity activity) {
        View refresh = activity.findViewById(R.id.refresh_layout);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Passes the refresh layout and list to the base class's pull-up helper.
        loadMore(refresh, list);
    }
}
