/*
 * Covers the calorie calculator, its result screen, and the diet landing that chooses between
 * them. The calculator posts goal type, user type and weight; on success it starts the result
 * screen and finishes, while a refused reply is toasted and the screen stays open. The landing
 * asks for the member's last result and opens it when a heatId comes back, otherwise it opens the
 * calculator. launch builds each screen from a captured intent, and started scans the queue of
 * started activities for one class.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.single_coach_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The calorie calculator: goal and weight in, each meal's calories and nutrients out. */
public class HeatCalculatorActivityTest extends SingleTestCase {

    private static final String LAST_RESULT = "/coach/side/fuzzy/getMemberSideHeatList";
    private static final String CALCULATE = "/coach/side/fuzzy/saveSideHeat";

    private HeatCalculatorActivity open() {
        loginSingleCoach();
        return launch(HeatCalculatorActivity.class, SingleBuildIntentUtils.heatCalculator(app));
    }

    /**
     * Builds one meal entry: foodTsV carbs, foodDbzV protein, foodZfV fat in grams, timeV
     * calories; the Bz fields hold fixed descriptive text.
     */
    private static String meal(String name, String carbs, String protein, String fat, String kcal) {
        return "{\"timeName\":\"" + name + "\",\"foodTsV\":\"" + carbs + "\",\"foodTsBz\":\"约一碗米饭\",\"foodDbzV\":\""
                + protein + "\",\"foodDbzBz\":\"约两个鸡蛋\",\"foodZfV\":\"" + fat + "\",\"foodZfBz\":\"约一勺油\","
                + "\"timeV\":\"" + kcal + "\"}";
    }

    @Test
    public void theChosenGoalAndWeightGiveEachMealsCalories() throws Exception {
        HeatCalculatorActivity activity = open();
        // Weight starts at 50 before any input.
        assertEquals("50", text(activity.getWindow().getDecorView(), R.id.tv_weight));
        ((RadioButton) activity.findViewById(R.id.rb_heat_type2)).setChecked(true);

        // Stubbed before the tap so the calculation's answer is ready; the whole-day entry comes
        // first.
        server.ok(CALCULATE, "{\"heatId\":\"h1\",\"referenceStandard\":\"每日约2000kcal\",\"memberSideHeatVoList\":["
                + meal("全天", "250", "100", "60", "2000") + "," + meal("早餐", "60", "25", "15", "500") + "]}");
        activity.findViewById(R.id.btn_caculator).performClick();
        JSONObject body = body(request(CALCULATE));
        assertEquals("0", body.getString("userType"));
        // Checking the second goal button sends heatType "2".
        assertEquals("2", body.getString("heatType"));
        assertEquals("50", body.getString("targetWeight"));

        Intent result = started(HeatCaculatorResultActivity.class);
        // On success the calculator finishes after starting the result screen.
        assertTrue(activity.isFinishing());
        HeatCaculatorResultActivity shown = launch(HeatCaculatorResultActivity.class, result);
        assertEquals("每日约2000kcal", text(shown.getWindow().getDecorView(), R.id.tv_reference_standard));
        RecyclerView meals = shown.findViewById(R.id.recyclerView);
        Await.until(() -> meals.getAdapter().getItemCount() == 2);
        // Row 0 is the whole-day entry, so breakfast is row 1.
        View breakfast = row(meals, 1);
        assertEquals("早餐", text(breakfast, R.id.tv_timemeal));
        // Grams are shown after a full-width colon label, such as "碳水：60g".
        assertEquals("碳水：60g", text(breakfast, R.id.tv_ts));
        assertEquals("蛋白质：25g", text(breakfast, R.id.tv_dbz));
        assertEquals("500kcal", text(breakfast, R.id.tv_day_total));

        shown.findViewById(R.id.btn_recalculate).performClick();
        // Recalculating starts the calculator again.
        started(HeatCalculatorActivity.class);
    }

    @Test
    public void aRefusedCalculationIsShown() throws Exception {
        HeatCalculatorActivity activity = open();
        // A reply with status 1 and this message and no data refuses the calculation.
        server.on(CALCULATE, 1, "体重超出范围", "null");
        activity.findViewById(R.id.btn_caculator).performClick();
        request(CALCULATE);
        Await.until(() -> "体重超出范围".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the calculator stays open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theDietLandingOpensTheLastResultOrElseTheCalculator() throws Exception {
        loginSingleCoach();
        DietaryPlanActivity landing = launch(DietaryPlanActivity.class, new Intent(app, DietaryPlanActivity.class));
        // Stubbed after the landing is built; the last result is only asked for on the tap.
        server.ok(LAST_RESULT, "{\"heatId\":\"h1\",\"referenceStandard\":\"每日约2000kcal\",\"memberSideHeatVoList\":["
                + meal("全天", "250", "100", "60", "2000") + "]}");
        landing.findViewById(R.id.lin_calculator).performClick();
        request(LAST_RESULT);
        Intent last = started(HeatCaculatorResultActivity.class);
        assertEquals("每日约2000kcal", text(launch(HeatCaculatorResultActivity.class, last).getWindow().getDecorView(),
                R.id.tv_reference_standard));

        // A null heatId means no earlier result, so the tap leads to the calculator.
        server.ok(LAST_RESULT, "{\"heatId\":null}");
        landing.findViewById(R.id.lin_calculator).performClick();
        request(LAST_RESULT);
        started(HeatCalculatorActivity.class);

        landing.findViewById(R.id.lin_nutrition).performClick();
        // The nutrition entry starts NutritionActivity without a request.
        started(NutritionActivity.class);
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // The array carries the found intent out of the lambda.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each poll drains the started-activity queue, discarding intents of other screens and
            // any without a component; discarded intents cannot be found by a later call.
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
