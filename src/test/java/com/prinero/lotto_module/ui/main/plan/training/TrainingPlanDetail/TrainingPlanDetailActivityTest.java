/*
 * Checks a training plan's detail screen and the screens it opens. open() logs in, sets one detail
 * reply for plan p1 in which only the status varies, and launches with the given intent. The first
 * test reads the plan card, week rows and advice, then opens a week and checks its day strip and
 * the first day's actions; the second opens the detail from a member's plan and goes to its month
 * calendar; the third picks a member and sends the plan. Each later screen is launched with the
 * intent the detail screen started, so it gets exactly the extras that screen passed.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekPost;
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar.TrainingPlanMonthActivity;
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar.TrainingPlanWeekActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.SingleSelectPlanningVipActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A plan's detail, its weeks and days, and sending it to members. */
public class TrainingPlanDetailActivityTest extends CoachAppTestCase {

    /**
     * Detail and member list feed the two screens here; send posts the plan to members; week and
     * day feed the week screen.
     */
    private static final String DETAIL = "/aloneCoachTrainingPlan/detail";
    private static final String MEMBERS = "/aloneCoachMember/memberList";
    private static final String SEND = "/aloneCoachTrainingPlan/sendPlanToMember";
    private static final String WEEK = "/aloneCoachTrainingPlan/calendarForWeek";
    private static final String DAY = "/aloneCoachTrainingPlan/calendarMontionContent";

    private TrainingPlanDetailActivity open(Intent intent, int status) throws Exception {
        loginLotto();
        // One week, one advice article and a done fraction of 0.286 are what the assertions below
        // read back.
        server.ok(DETAIL, "{\"programId\":\"p1\",\"programName\":\"八周增肌\",\"rightPeople\":\"新手\","
                + "\"difficultyStr\":\"初级\",\"consumeTime\":8,\"rightSexStr\":\"男性\",\"frequencyStr\":\"每周3次\","
                + "\"imgPath\":\"\",\"status\":" + status + ",\"donePlanPercent\":0.286,"
                + "\"weekList\":[{\"weekNum\":1,\"periodTypeStr\":\"基础期\",\"scheduleStr\":\"周一、周三\","
                + "\"startDate\":\"03.02\",\"endDate\":\"03.08\"}],"
                + "\"articleList\":[{\"title\":\"饮食建议\",\"content\":\"少油少盐\"}]}");
        return launch(TrainingPlanDetailActivity.class, intent);
    }

    @Test
    public void showsThePlanByWeekAndOpensAWeek() throws Exception {
        TrainingPlanDetailActivity activity = open(new Intent(app, TrainingPlanDetailActivity.class)
                .putExtra("plan_id", "p1"), 0);
        assertEquals("p1", request(DETAIL).getRequestUrl().queryParameter("programId"));
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "八周增肌".equals(text(screen, R.id.tv_card_title)));
        // The subtitle joins rightSexStr, rightPeople and difficultyStr with " | " and adds
        // consumeTime with 周, so 8 becomes "8周".
        assertEquals("男性 | 新手 | 初级 | 8周", text(screen, R.id.tv_card_subtitle));
        assertEquals("训练次数: 每周3次", text(screen, R.id.tv_card_training_times));
        // The done fraction 0.286 appears as "29.0%".
        assertEquals("29.0%", text(screen, R.id.tv_training_progress_value));
        RecyclerView weeks = activity.findViewById(R.id.recyclerView);
        View week = row(weeks, 0);
        // weekNum 1 shows as "第一周"; the subtitle is periodTypeStr and scheduleStr joined by a
        // colon, the time the start and end dates joined by a dash.
        assertEquals("第一周", text(week, R.id.tv_title));
        assertEquals("基础期:周一、周三", text(week, R.id.tv_subtitle));
        assertEquals("03.02-03.08", text(week, R.id.tv_time));
        assertEquals("少油少盐", text(row(activity.findViewById(R.id.recyclerView_suggest), 0), R.id.tv_content));

        week.performClick();
        Intent weekIntent = started(TrainingPlanWeekActivity.class);
        // The week screen gets its plan and week as a Parcelable TrainCalendarWeekPost under
        // WEEKPOSTBEAM.
        TrainCalendarWeekPost post = weekIntent.getParcelableExtra(TrainingPlanWeekActivity.WEEKPOSTBEAM);
        assertEquals("p1", post.getProgramId());

        // The week: its training days (Tuesday, Friday), the first one's actions by step.
        server.ok(WEEK, "{\"dayInfoList\":[{\"dayNum\":2,\"contentId\":\"c2\",\"hasPunch\":false},"
                + "{\"dayNum\":5,\"contentId\":\"c5\",\"hasPunch\":false}]}");
        server.ok(DAY, "{\"sportsStepList\":[{\"stepTitle\":\"热身\",\"motionList\":[{\"motionName\":\"开合跳\","
                + "\"motionTimesGroup\":\"30S*2\",\"motionType\":\"有氧\"}]}]}");
        TrainingPlanWeekActivity weekScreen = launch(TrainingPlanWeekActivity.class, weekIntent);
        // The week call posts the plan id and week number; then the first training day in
        // dayInfoList, Tuesday with contentId c2, has its actions fetched.
        JSONObject weekBody = body(request(WEEK));
        assertEquals("p1", weekBody.getString("programId"));
        assertEquals(1, weekBody.getInt("weekNum"));
        assertEquals("c2", body(request(DAY)).getString("contentId"));
        // Tuesday is dayNum 2 and so row 1 of the day strip; its cell gets the #9899A0 background.
        assertEquals(Color.parseColor("#9899A0"), ((ColorDrawable) row(weekScreen.findViewById(R.id.recyclerViewWeek), 1)
                .findViewById(R.id.rl_container).getBackground()).getColor());
        RecyclerView steps = weekScreen.findViewById(R.id.recyclerViewTask);
        // The step list flattens steps and motions: one title row for 热身 and one numbered row for
        // its single motion, two rows in all.
        Await.until(() -> steps.getAdapter().getItemCount() == 2);
        assertEquals("热身", text(row(steps, 0), R.id.tv_title));
        assertEquals("1.开合跳", text(row(steps, 1), R.id.tv_motion_name));
        assertEquals("30S*2", text(row(steps, 1), R.id.tv_motion_times));
    }

    @Test
    public void aMembersSubscribedPlanOpensItsCalendar() throws Exception {
        TrainingPlanDetailActivity activity = open(new Intent(app, TrainingPlanDetailActivity.class)
                .putExtra("plan_id", "p1").putExtra("plan_rel_id", "rel7").putExtra("memberId", "m1"), 1);
        // With plan_rel_id set the detail is asked for by memberPlanRelId, and the send button is
        // hidden.
        assertEquals("rel7", request(DETAIL).getRequestUrl().queryParameter("memberPlanRelId"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_commit).getVisibility());
        Await.until(() -> "八周增肌".equals(text(activity.getWindow().getDecorView(), R.id.tv_card_title)));
        // Tapping the card opens the month calendar for the same member plan.
        activity.findViewById(R.id.card_container).performClick();
        assertEquals("rel7", started(TrainingPlanMonthActivity.class).getStringExtra("memberPlanRelId"));
    }

    @Test
    public void thePlanIsSentToTheChosenMembers() throws Exception {
        TrainingPlanDetailActivity activity = open(new Intent(app, TrainingPlanDetailActivity.class)
                .putExtra("plan_id", "p1"), 0);
        activity.findViewById(R.id.btn_commit).performClick();
        Intent choose = started(SingleSelectPlanningVipActivity.class);
        // The send button first opens member selection for this plan.
        assertEquals("p1", choose.getStringExtra("programId"));

        server.ok(MEMBERS, "{\"records\":[{\"id\":\"m1\",\"name\":\"张三\",\"phone\":\"13900000000\",\"gender\":1}]}");
        SingleSelectPlanningVipActivity members = launch(SingleSelectPlanningVipActivity.class, choose);
        // The member search starts with an empty keyword.
        assertEquals("", body(request(MEMBERS)).getString("keyword"));
        RecyclerView list = members.findViewById(R.id.rv_viplist);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        row(list, 0).findViewById(R.id.lin_click).performClick();
        // Ticking a member updates the count on the send button.
        assertEquals("发送计划(1)", text(members.getWindow().getDecorView(), R.id.tv_sendplanning));

        server.ok(SEND, "\"rel9\"");
        members.findViewById(R.id.tv_sendplanning).performClick();
        // The send posts the plan id and the chosen member ids as a list.
        JSONObject body = body(request(SEND));
        assertEquals("p1", body.getString("programId"));
        assertEquals("m1", body.getJSONArray("memberIdList").getString(0));
        // Then the coach is offered to share it with the member on WeChat.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
