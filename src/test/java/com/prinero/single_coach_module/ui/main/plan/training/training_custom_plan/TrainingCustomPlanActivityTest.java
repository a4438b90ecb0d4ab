/*
 * Runs the custom-plan content screen against a stubbed server where the first training day holds
 * one bench press in the main part and the second day holds nothing. open loads that plan and
 * waits for the action list's ten rows, so each test starts from the same layout: for each of the
 * warm-up, main and relax parts, a title, then its actions, then an add row and a random row. The
 * tests check that an incomplete week blocks saving and that copying a day fills it and lets the
 * save go through. They also check that actions picked in the library or drawn at random are
 * inserted into their part, and that leaving asks first.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.action.main1.ActionMainActivity1;
import com.prinero.single_coach_module.ui.main.plan.training.training_dietary_advice.DietaryAdviceActivity;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Filling the training days of a custom plan with actions. */
public class TrainingCustomPlanActivityTest extends SingleTestCase {

    private static final String CONTENT = "/trainingprogram/custom/content/getTrainingContentInfo";
    private static final String SAVE = "/trainingprogram/custom/content/save";
    private static final String RANDOM = "/actionLib/actRandomList";
    private static final String BODY_PARTS = "/actionLib/trainingPartList";
    private static final String ACTIONS = "/actionLib/actList";

    /**
     * One library action in the shape used by the content reply and the library lists; its
     * actGroup text is shown as it stands under the action name.
     */
    private static final String BENCH = "{\"id\":\"a1\",\"name\":\"卧推\",\"actGroup\":\"12 * 3\",\"actGroupNum\":\"3\","
            + "\"actNum\":\"12\",\"actUnit\":0,\"trainPartId\":1,\"libType\":0}";

    /** Monday has a bench press in the main part; Wednesday is still empty. */
    private TrainingCustomPlanActivity open() throws Exception {
        loginSingleCoach();
        // dayNum 1 and 3 make two training days, and the second day has no part lists at all.
        server.ok(CONTENT, "[{\"dayNum\":1,\"warmVos\":[],\"formalVos\":[" + BENCH + "],\"relaxVos\":[]},{\"dayNum\":3}]");
        TrainingCustomPlanActivity activity = launch(TrainingCustomPlanActivity.class,
                new Intent(app, TrainingCustomPlanActivity.class).putExtra("planId", "p9"));
        // The plan id passed as planId is sent as the programId query parameter.
        assertEquals("p9", request(CONTENT).getRequestUrl().queryParameter("programId"));
        // Ten rows are three parts times title, add and random, plus the one bench press.
        Await.until(() -> actions(activity).getAdapter().getItemCount() == 10);
        return activity;
    }

    private static RecyclerView actions(Activity activity) {
        return activity.findViewById(R.id.action_view);
    }

    private static RecyclerView week(Activity activity) {
        return activity.findViewById(R.id.week_view);
    }

    @Test
    public void mondayCopiedToWednesdayCompletesThePlanWhichIsSaved() throws Exception {
        TrainingCustomPlanActivity activity = open();
        // warm-up title, add, random, main title, bench press, add, random, relax title, add, random
        assertEquals("正式训练", text(row(actions(activity), 3), R.id.tv_head));
        // Action names are numbered within their part, so the only main action reads 1.
        assertEquals("1.卧推", text(row(actions(activity), 4), R.id.tv_action_name));
        assertEquals("12 * 3", text(row(actions(activity), 4), R.id.tv_action_unit));

        // Wednesday has no actions yet.
        activity.findViewById(R.id.btn_next_step).performClick();
        // With the second day empty, the next step shows a toast instead of saving; no SAVE reply
        // is stubbed yet.
        assertEquals("请补全训练日的动作内容", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_copy).performClick();
        // Waits briefly so the copy dialog is shown before it is looked up by its tag.
        idleFor(100);
        DialogFragment copy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogCopyAction");
        RecyclerView days = copy.getDialog().findViewById(R.id.recycler_view);
        Await.until(() -> days.getAdapter().getItemCount() == 1);
        // The copy dialog offers only the other training day as a target.
        assertEquals("周三", text(row(days, 0), R.id.tv_name));
        row(days, 0).performClick();
        copy.getDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Row 2 of the week is the day with dayNum 3, and its marker now shows.
        assertEquals(View.VISIBLE, row(week(activity), 2).findViewById(R.id.iv_tip).getVisibility());

        server.ok(SAVE, "{}");
        activity.findViewById(R.id.btn_next_step).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("p9", body.getString("programId"));
        JSONArray daysSent = body.getJSONArray("trainingContentCustomDtos");
        // Both days are sent, and each now leads its main part with the bench press, carrying its
        // library id, name and body part.
        assertEquals(2, daysSent.length());
        for (int i = 0; i < 2; i++) {
            JSONObject action = daysSent.getJSONObject(i).getJSONArray("trainingFormalDtos").getJSONObject(0);
            assertEquals("a1", action.getString("actionLibId"));
            assertEquals("卧推", action.getString("movementName"));
            assertEquals("1", action.getString("trainPartId"));
        }
        // Saving moves on to the dietary advice step for the same plan.
        assertEquals("p9", started(DietaryAdviceActivity.class).getStringExtra("planId"));
    }

    @Test
    public void actionsPickedInTheLibraryFillTheirPart() throws Exception {
        TrainingCustomPlanActivity activity = open();
        // The warm-up part's add row.
        row(actions(activity), 1).performClick();
        Intent pick = started(ActionMainActivity1.class);
        // The library is opened for the warm-up part with a selectedMax extra of 8.
        assertEquals(8, pick.getIntExtra("selectedMax", 0));

        // Both lists the library loads on start are stubbed before it is built: one body part and
        // one warm-up action.
        server.ok(BODY_PARTS, "{\"dataList\":[{\"name\":\"全身\",\"id\":5,\"libType\":0}]}");
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"id\":\"w1\",\"name\":\"开合跳\","
                + "\"actGroup\":\"30S * 2\",\"actGroupNum\":\"2\",\"actNum\":\"30\",\"actUnit\":1,\"trainPartId\":5,\"libType\":0}]}");
        // The library is built from the very intent the plan screen started, so it reads the same
        // extras.
        ActionMainActivity1 library = Robolectric.buildActivity(ActionMainActivity1.class, pick).setup().get();
        Await.until(() -> library.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) library.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView list = library.findViewById(R.id.recyclerView);
        row(list, 0).performClick();
        library.findViewById(R.id.btn_confirm).performClick();
        // Handed back parcelled, as between screens.
        Parcel parcel = Parcel.obtain();
        // Writing the result to a Parcel and reading it back makes the picked actions go through
        // their parcelled form; without it the extras would reach the plan screen unparcelled.
        shadowOf(library).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // receiveResult pairs the result with the original pick intent, so the plan screen gets it
        // under the request code it used.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);

        Await.until(() -> actions(activity).getAdapter().getItemCount() == 11);
        // The picked action is inserted right after the warm-up title, so it is now row 1 and the
        // list grows to eleven.
        assertEquals("1.开合跳", text(row(actions(activity), 1), R.id.tv_action_name));
    }

    @Test
    public void randomActionsFillAPartAndADeletedActionLeavesIt() throws Exception {
        TrainingCustomPlanActivity activity = open();
        server.ok(RANDOM, "{\"dataList\":[{\"id\":\"r1\",\"name\":\"猫式伸展\",\"actGroup\":\"30S * 1\","
                + "\"actGroupNum\":\"1\",\"actNum\":\"30\",\"actUnit\":1,\"trainPartId\":9,\"libType\":0}]}");
        // The relax part's random row.
        row(actions(activity), 9).performClick();
        // The random request for the relax part is sent with actType 2.
        assertEquals("2", request(RANDOM).getRequestUrl().queryParameter("actType"));
        Await.until(() -> actions(activity).getAdapter().getItemCount() == 11);
        // The random action lands after the relax title at row 7, pushing that part's add and
        // random rows down.
        assertEquals("1.猫式伸展", text(row(actions(activity), 8), R.id.tv_action_name));

        row(actions(activity), 4).findViewById(R.id.iv_close).performClick();
        Await.until(() -> actions(activity).getAdapter().getItemCount() == 10);
        // Removing the bench press shifts every later row up by one, so the relax action moves
        // from row 8 to row 7.
        assertEquals("1.猫式伸展", text(row(actions(activity), 7), R.id.tv_action_name));
    }

    @Test
    public void leavingAsksFirst() throws Exception {
        TrainingCustomPlanActivity activity = open();
        activity.onBackPressed();
        // The back press leaves the screen open and shows a confirmation dialog instead.
        assertFalse(activity.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array lets the lambda hand the matching intent back out.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // getNextStartedActivity removes each intent it returns, so intents of other classes
            // skipped here cannot be found later, and intents without a component are ignored.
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
