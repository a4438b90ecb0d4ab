/*
 * Tests the plan library screen, where list requests are told apart by appearanceType in their
 * bodies: 0 asks for the tabs, -1 for the coach's own plans. The coach's page is a
 * TrainingCustomPlanFragment, picked from the activity's fragments once its view exists. Its rows
 * are clicked to open a detail, reopen a draft, delete through a popup menu or send a plan. The
 * showType extra switches between browsing and picking a plan for the member named in memberid.
 * started drains the started intents until one for the wanted class appears.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.training_custom_record.TrainingCustomRecordActivity;
import com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail.TrainingPlanDetailActivity;
import com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info.TrainingBaseInfoActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** The plan library: the coach's own plans and the template tabs. */
public class TrainingPlanActivityTest extends SingleTestCase {

    /**
     * Paths of the plan list, the delete call and the send-to-member call.
     */
    private static final String LIST = "/aloneCoachTrainingPlan/list";
    private static final String DELETE = "/aloneCoachTrainingPlan/delCustomPlan";
    private static final String SEND = "/aloneCoachTrainingPlan/sendPlanToMember";

    /**
     * status is the only field the tests vary: p1 with 1 hides tv_status and opens its detail,
     * while p2 with 0 shows tv_status and reopens the base-info form.
     */
    private static String plan(String id, String name, int status) {
        return "{\"programId\":\"" + id + "\",\"programName\":\"" + name + "\",\"status\":" + status
                + ",\"programType\":1,\"rightPeople\":\"新手\",\"difficultyStr\":\"初级\",\"consumeTime\":4,"
                + "\"frequencyStr\":\"每周3次\",\"imgPath\":\"\",\"rightSexStr\":\"\"}";
    }

    /** The list answers both the tabs and the plans of a page. */
    private void answerPlans() {
        // The single tab gives the pager a page after 自定义, and the two records are one finished
        // plan and one draft.
        server.ok(LIST, "{\"planTypeList\":[{\"tabTitle\":\"增肌\",\"tabType\":1}],\"pageVO\":{\"records\":["
                + plan("p1", "八周增肌", 1) + "," + plan("p2", "减脂草稿", 0) + "]}}");
    }

    /**
     * showType false opens the library for browsing. The first list request, the one for the tabs,
     * must carry appearanceType 0 before the activity is handed back.
     */
    private TrainingPlanActivity openLibrary() throws Exception {
        loginSingleCoach();
        answerPlans();
        // As ArouterUtils opens it for the TRAINING_PLAN tag.
        TrainingPlanActivity activity = launch(TrainingPlanActivity.class,
                new Intent(app, TrainingPlanActivity.class).putExtra("showType", false));
        JSONObject tabs = body(request(LIST));
        assertEquals(0, tabs.getInt("appearanceType"));
        return activity;
    }

    private static View customPage(TrainingPlanActivity activity) {
        // The fragment is polled for because it is not in place straight after setup. Only an
        // instance that already has a view counts, so requireView below cannot throw.
        Fragment[] custom = new Fragment[1];
        Await.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof TrainingCustomPlanFragment && f.getView() != null) {
                    custom[0] = f;
                }
            }
            return custom[0] != null;
        });
        return custom[0].requireView();
    }

    private static RecyclerView customPlans(TrainingPlanActivity activity) {
        return customPage(activity).findViewById(R.id.recyclerView);
    }

    @Test
    public void showsTheCoachsPlansFirstAndOpensADraftOrAPlan() throws Exception {
        TrainingPlanActivity activity = openLibrary();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Await.until(() -> pager.getAdapter() != null);
        // Two pages: the fixed 自定义 page first, then one for the single tab in planTypeList.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("自定义", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("增肌", pager.getAdapter().getPageTitle(1).toString());

        JSONObject mine;
        // List requests are read in order until the one with appearanceType -1, the coach's own
        // list; any others in between are skipped.
        do {
            mine = body(request(LIST));
        } while (mine.getInt("appearanceType") != -1);
        // The request for the coach's own list asks for programType 1 and a single page of up to
        // 999 records.
        assertEquals(1, mine.getInt("programType"));
        assertEquals(999, mine.getInt("pageSize"));
        RecyclerView list = customPlans(activity);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        View done = row(list, 0);
        assertEquals("八周增肌", text(done, R.id.tv_title));
        // The subtitle joins rightPeople, difficultyStr and consumeTime with the 周 unit, giving 新手
        // | 初级 | 4周.
        assertEquals("新手 | 初级 | 4周", text(done, R.id.tv_subtitle));
        // The status label stays hidden for the finished plan and shows for the draft.
        assertEquals(View.GONE, done.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_status).getVisibility());

        // A finished plan opens its detail under the plan_id extra, while a draft reopens the
        // base-info form under planId.
        row(list, 0).performClick();
        assertEquals("p1", started(TrainingPlanDetailActivity.class).getStringExtra("plan_id"));
        row(list, 1).performClick();
        assertEquals("p2", started(TrainingBaseInfoActivity.class).getStringExtra("planId"));
    }

    @Test
    public void aPlanIsDeletedFromItsMenu() throws Exception {
        TrainingPlanActivity activity = openLibrary();
        RecyclerView list = customPlans(activity);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        server.ok(DELETE, "{}");
        // The delete icon opens a popup menu. Its tv_delete item sends programId as a query
        // parameter and removes the row, taking the count from 2 to 1.
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_delete).performClick();
        assertEquals("p2", request(DELETE).getRequestUrl().queryParameter("programId"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void newPlansAndThePlanRecordsOpenFromTheLibrary() throws Exception {
        TrainingPlanActivity activity = openLibrary();
        RecyclerView list = customPlans(activity);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        // The add button sits on the custom page, not on the activity. The form it opens gets no
        // planId, so it starts a new plan.
        customPage(activity).findViewById(R.id.btn_add).performClick();
        Intent add = started(TrainingBaseInfoActivity.class);
        assertFalse(add.hasExtra("planId"));
        // The record icon sits on the activity itself, and only the launch it causes is checked.
        activity.findViewById(R.id.iv_plan_record).performClick();
        started(TrainingCustomRecordActivity.class);
    }

    @Test
    public void forAMemberAChosenPlanIsSentAndOfferedForSharing() throws Exception {
        loginSingleCoach();
        answerPlans();
        // As the member's plan page opens it.
        TrainingPlanActivity activity = launch(TrainingPlanActivity.class, new Intent(app, TrainingPlanActivity.class)
                .putExtra("showType", true).putExtra("memberid", "m1"));
        // showType true together with a memberid shows btn_determine for choosing a plan for that
        // member.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_determine).getVisibility());
        RecyclerView list = customPlans(activity);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // A draft cannot be chosen.
        row(list, 1).performClick();
        // Confirming with only the draft selected must not reach the send path.
        activity.findViewById(R.id.btn_determine).performClick();
        assertFalse(received(SEND));

        server.ok(SEND, "\"rel9\"");
        // After the finished plan is selected, confirming sends its programId and a one-element
        // memberIdList holding the member.
        row(list, 0).performClick();
        activity.findViewById(R.id.btn_determine).performClick();
        JSONObject body = body(request(SEND));
        assertEquals("p1", body.getString("programId"));
        assertEquals("m1", body.getJSONArray("memberIdList").getString(0));
        // The share fragment is awaited because it is added only after the send answers.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogWeChatShare") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DialogWeChatShare").isAdded());
    }

    /**
     * As in the other tests, the controller is not kept after setup().
     */
    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Intents for other classes are dropped while draining, not put back.
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
