/*
 * Drives the custom-plan base-info form under Robolectric and checks what it sends to the save
 * path. Each test stubs the picker lists or a stored draft, launches the screen, then taps or
 * types into rows of its RecyclerViews. A new form must send no programId, and the id the save
 * returns goes to TrainingCustomPlanActivity as planId. A draft opened with a planId extra is
 * fetched from the saved-info path and saved again under the same id. started drains the intents
 * the app started until it finds one for the wanted class.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan.TrainingCustomPlanActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The base information of a new custom plan: goal, phase, weeks, difficulty, who and when. */
public class TrainingBaseInfoActivityTest extends SingleTestCase {

    /**
     * Request paths of the three picker lists, the stored draft and the save call; the tests stub
     * and inspect requests by these exact strings.
     */
    private static final String GOALS = "/trainingprogram/custom/appearancetype";
    private static final String PHASES = "/trainingprogram/custom/periodtype";
    private static final String LEVELS = "/trainingprogram/custom/difficulty";
    private static final String SAVED = "/trainingprogram/custom/getTrainingBaseInfo";
    private static final String SAVE = "/trainingprogram/custom/save";

    /**
     * Each picker list is stubbed with a single option, so each confirmed picker lands on a known
     * code: goal 1, phase 2, difficulty 1. The stubs go in before launch because setup() runs the
     * screen all the way to resumed.
     */
    private TrainingBaseInfoActivity open(Intent intent) {
        loginSingleCoach();
        server.ok(GOALS, "[{\"code\":1,\"desc\":\"增肌\"}]");
        server.ok(PHASES, "[{\"code\":2,\"desc\":\"基础期\"}]");
        server.ok(LEVELS, "[{\"code\":1,\"desc\":\"初级\"}]");
        return launch(TrainingBaseInfoActivity.class, intent);
    }

    /**
     * The form uses three lists: the main rows, the gender choices and the weekdays.
     */
    private static RecyclerView rows(TrainingBaseInfoActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps a choice row and confirms the first option of its picker. */
    private static void choose(TrainingBaseInfoActivity activity, int row) {
        // The dialog from before the tap is kept so the wait below ends only on a new picker, not
        // on one left over from an earlier choose call.
        Dialog before = ShadowDialog.getLatestDialog();
        row(rows(activity, R.id.recyclerView), row).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The confirm button is found by its text in the dialog's view tree; if no view carries
        // that text, find returns null and the click throws.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given string, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCompletedFormIsSavedAndTheContentStepOpens() throws Exception {
        TrainingBaseInfoActivity activity = open(new Intent(app, TrainingBaseInfoActivity.class));
        ((EditText) row(rows(activity, R.id.recyclerView), 0).findViewById(R.id.et_hint1)).setText("八周增肌");
        // Rows 1 to 4 are the pickers in order, and confirming the first option of each fixes
        // goal, phase, weeks and difficulty; for the weeks row that option reads 两周, which the
        // save body carries as consumeTime 2.
        choose(activity, 1);
        choose(activity, 2);
        choose(activity, 3);
        choose(activity, 4);
        assertEquals("增肌", text(row(rows(activity, R.id.recyclerView), 1), R.id.tv_hint));
        assertEquals("两周", text(row(rows(activity, R.id.recyclerView), 3), R.id.tv_hint));
        // Gender row 0 and weekday rows 0 and 2 come back in the body as rightSex 1 and
        // trainingDay "1,3", so for these taps each row index plus one is sent.
        row(rows(activity, R.id.recycler_view_gender), 0).performClick();
        row(rows(activity, R.id.recycler_view_weekly), 0).performClick();
        row(rows(activity, R.id.recycler_view_weekly), 2).performClick();
        ((EditText) activity.findViewById(R.id.et_body_physique_description)).setText("久坐的新手");

        // The save answer is a bare JSON string, and that id is what the next screen receives as
        // planId.
        server.ok(SAVE, "\"p9\"");
        activity.findViewById(R.id.btn_next_step).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("八周增肌", body.getString("programName"));
        assertEquals("1", body.getString("appearanceType"));
        assertEquals("2", body.getString("periodType"));
        assertEquals("2", body.getString("consumeTime"));
        assertEquals("1", body.getString("difficulty"));
        assertEquals("1", body.getString("rightSex"));
        assertEquals("1,3", body.getString("trainingDay"));
        assertEquals("久坐的新手", body.getString("rightPeople"));
        // A new plan has no id yet, so the body must leave programId out entirely.
        assertFalse(body.has("programId"));
        assertEquals("p9", started(TrainingCustomPlanActivity.class).getStringExtra("planId"));
    }

    @Test
    public void anIncompleteFormIsNotSaved() throws Exception {
        TrainingBaseInfoActivity activity = open(new Intent(app, TrainingBaseInfoActivity.class));
        // With nothing filled in, the click must raise the toast and send no save request.
        activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请填写完所有信息", ShadowToast.getTextOfLatestToast());
        assertFalse(received(SAVE));
    }

    @Test
    public void aDraftIsShownAgainAndSavedUnderItsId() throws Exception {
        // The draft answer carries both the codes and their display names; its consumeTime 4 must
        // show as 四周 in the weeks row.
        loginSingleCoach();
        server.ok(SAVED, "{\"programId\":\"p2\",\"programName\":\"减脂草稿\",\"appearanceType\":1,"
                + "\"appearanceTypeName\":\"增肌\",\"periodType\":2,\"periodTypeName\":\"基础期\",\"consumeTime\":4,"
                + "\"difficulty\":1,\"difficultyName\":\"初级\",\"rightSex\":\"0\",\"trainingDay\":\"2,4\","
                + "\"rightPeople\":\"上班族\"}");
        TrainingBaseInfoActivity activity = launch(TrainingBaseInfoActivity.class,
                new Intent(app, TrainingBaseInfoActivity.class).putExtra("planId", "p2"));
        // The planId extra goes out as the programId query parameter of the draft request.
        assertEquals("p2", request(SAVED).getRequestUrl().queryParameter("programId"));
        // The wait ends only once the draft has been applied to the rows, because the draft loads
        // asynchronously after launch.
        Await.until(() -> "四周".equals(text(row(rows(activity, R.id.recyclerView), 3), R.id.tv_hint)));
        assertEquals("上班族", ((EditText) activity.findViewById(R.id.et_body_physique_description)).getText().toString());

        server.ok(SAVE, "\"p2\"");
        activity.findViewById(R.id.btn_next_step).performClick();
        JSONObject body = body(request(SAVE));
        // Saving a draft sends its id back so it is stored under p2. The draft values no test
        // touched pass through unchanged: rightSex 0, days "2,4", four weeks.
        assertEquals("p2", body.getString("programId"));
        assertEquals("减脂草稿", body.getString("programName"));
        assertEquals("0", body.getString("rightSex"));
        assertEquals("2,4", body.getString("trainingDay"));
        assertEquals("4", body.getString("consumeTime"));
    }

    /**
     * setup() runs the screen to resumed; the controller is not kept, so the test never destroys
     * the screen.
     */
    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-slot array lets the lambda hand the found intent back out.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each poll drains every intent started so far and drops those for other classes, so a
            // later call cannot see them.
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
