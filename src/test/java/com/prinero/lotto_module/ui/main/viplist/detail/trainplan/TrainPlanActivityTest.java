/*
 * Tests TrainPlanActivity, which hosts JoinPlanFragment and CustomerTrainPlanFragment. Each
 * fragment loads its own paged list by member id. A joined plan's row opens the plan detail. The
 * empty view's add button needs a phone on file. Both lists request again for the same member
 * after a recreate. The helpers find a hosted fragment by type and its rv_planning list.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail.TrainingPlanDetailActivity;
import com.prinero.lotto_module.ui.main.plan.training.TrainningPlan.TrainingPlanActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The plans a member joined and the plans made for him, from the detail hub's "训练计划". */
public class TrainPlanActivityTest extends CoachAppTestCase {

    static final String JOINED = "/aloneCoachMember/memberDetailPlan";
    static final String CUSTOM = "/aloneCoachMember/memberDetailSendPlanLog";

    @Test
    public void listsTheJoinedAndTheCustomPlansAndOpensOne() throws Exception {
        loginLotto();
        // Each list gets one page holding one record, and the tests wait for both.
        server.ok(JOINED, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"programName\":\"减脂四周\","
                + "\"programId\":\"p1\",\"memberPlanRelId\":\"rel1\",\"consumeTime\":40,\"difficultyStr\":\"初级\"}]}");
        server.ok(CUSTOM, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"programName\":\"增肌定制\","
                + "\"programId\":\"p2\",\"memberPlanRelId\":\"rel2\",\"consumeTime\":50}]}");
        TrainPlanActivity activity = open("13800000001");

        JSONObject joined = body(request(JOINED));
        assertEquals("m1", joined.getString("id"));
        // The joined-plan list is requested from page 1.
        assertEquals("1", joined.getString("pageNum"));
        assertEquals("m1", body(request(CUSTOM)).getString("id"));
        RecyclerView joinedList = list(fragment(activity, JoinPlanFragment.class));
        RecyclerView customList = list(fragment(activity, CustomerTrainPlanFragment.class));
        Await.until(() -> joinedList.getAdapter().getItemCount() == 1 && customList.getAdapter().getItemCount() == 1);
        assertEquals("增肌定制", text(row(customList, 0), R.id.tv_programName));
        View plan = row(joinedList, 0);
        assertEquals("减脂四周", text(plan, R.id.tv_programName));

        // A joined plan's row passes its relation id, plan id and the member id to the detail
        // screen.
        plan.findViewById(R.id.rel_planning).performClick();
        Intent detail = started(TrainingPlanDetailActivity.class);
        assertEquals("rel1", detail.getStringExtra("plan_rel_id"));
        assertEquals("p1", detail.getStringExtra("plan_id"));
        assertEquals("m1", detail.getStringExtra("memberId"));
    }

    @Test
    public void aPlanIsAddedOnlyForAMemberWithAPhone() throws Exception {
        loginLotto();
        // Empty record lists make the empty view, with its add button, appear.
        server.ok(JOINED, "{\"records\":[]}");
        server.ok(CUSTOM, "{\"records\":[]}");
        TrainPlanActivity noPhone = open("");
        Fragment joined = fragment(noPhone, JoinPlanFragment.class);
        Await.until(() -> joined.requireView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        joined.requireView().findViewById(R.id.tv_empty_addplanning).performClick();
        // Without a phone, adding a plan is refused with a toast.
        assertEquals("请补全该学员的联系方式", ShadowToast.getTextOfLatestToast());

        TrainPlanActivity activity = open("13800000001");
        Fragment withPhone = fragment(activity, JoinPlanFragment.class);
        Await.until(() -> withPhone.requireView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        withPhone.requireView().findViewById(R.id.tv_empty_addplanning).performClick();
        // With a phone, the add button starts the plan list, passing the member id under the
        // lowercase key memberid.
        assertEquals("m1", started(TrainingPlanActivity.class).getStringExtra("memberid"));
    }

    @Test
    public void bothListsAreStillOfTheMemberAfterARotation() throws Exception {
        loginLotto();
        server.ok(JOINED, "{\"records\":[]}");
        server.ok(CUSTOM, "{\"records\":[]}");
        ActivityController<TrainPlanActivity> plans = Robolectric.buildActivity(TrainPlanActivity.class,
                LottoBuildIntentUtils.vipTrainPlan(app, "m1", "13800000001")).setup();
        // The first loads are consumed, so the requests read after recreate are the reloads.
        request(JOINED);
        request(CUSTOM);

        // After recreate, each fragment reloads and still sends m1 as its id.
        plans.recreate();
        assertEquals("m1", body(request(JOINED)).getString("id"));
        assertEquals("m1", body(request(CUSTOM)).getString("id"));
    }

    /** The screen as the detail hub's entry opens it for member m1. */
    private TrainPlanActivity open(String phone) {
        return launch(TrainPlanActivity.class, LottoBuildIntentUtils.vipTrainPlan(app, "m1", phone));
    }

    /**
     * Returns the first hosted fragment of the type. If none is hosted it throws AssertionError,
     * so the test fails there.
     */
    private static Fragment fragment(TrainPlanActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        // Both fragments keep their list under the same view id.
        return fragment.requireView().findViewById(R.id.rv_planning);
    }
}
