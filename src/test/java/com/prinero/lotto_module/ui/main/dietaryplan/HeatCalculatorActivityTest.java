/*
 * Covers the calorie calculator opened by the caloriMeter link. A chosen goal and the default
 * weight are posted. On success the calculator finishes and starts a result screen that lists each
 * meal from the reply, and the recalculate button there starts the calculator again. A reply with
 * a failure code shows its message as a toast and leaves the calculator open.
 */
package com.prinero.lotto_module.ui.main.dietaryplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** The calorie calculator: goal and weight in, each meal's calories and nutrients out. */
public class HeatCalculatorActivityTest extends CoachAppTestCase {

    /**
     * Calculation endpoint: the request body carries the inputs, and the reply carries the meal
     * breakdown.
     */
    private static final String CALCULATE = "/coach/side/fuzzy/saveSideHeat";

    /**
     * Logs in, follows the deep link, and launches the activity the link started; both tests begin
     * here.
     */
    private HeatCalculatorActivity open() {
        loginLotto();
        openLink("target=caloriMeter");
        return launch(HeatCalculatorActivity.class, started(HeatCalculatorActivity.class));
    }

    /**
     * Builds one meal entry of the reply. Carbs, protein, fat and kcal fill foodTsV, foodDbzV,
     * foodZfV and timeV, while the three notes are fixed.
     */
    private static String meal(String name, String carbs, String protein, String fat, String kcal) {
        return "{\"timeName\":\"" + name + "\",\"foodTsV\":\"" + carbs + "\",\"foodTsBz\":\"约一碗米饭\",\"foodDbzV\":\""
                + protein + "\",\"foodDbzBz\":\"约两个鸡蛋\",\"foodZfV\":\"" + fat + "\",\"foodZfBz\":\"约一勺油\","
                + "\"timeV\":\"" + kcal + "\"}";
    }

    @Test
    public void theChosenGoalAndWeightGiveEachMealsCalories() throws Exception {
        HeatCalculatorActivity activity = open();
        // The weight shown before any input is 50, and it is sent unchanged as targetWeight.
        assertEquals("50", text(activity.getWindow().getDecorView(), R.id.tv_weight));
        ((RadioButton) activity.findViewById(R.id.rb_heat_type2)).setChecked(true);

        server.ok(CALCULATE, "{\"heatId\":\"h1\",\"referenceStandard\":\"每日约2000kcal\",\"memberSideHeatVoList\":["
                + meal("全天", "250", "100", "60", "2000") + "," + meal("早餐", "60", "25", "15", "500") + "]}");
        activity.findViewById(R.id.btn_caculator).performClick();
        JSONObject body = body(request(CALCULATE));
        // userType "0" is sent even though nothing here sets it. Checking rb_heat_type2 gives
        // heatType "2".
        assertEquals("0", body.getString("userType"));
        assertEquals("2", body.getString("heatType"));
        assertEquals("50", body.getString("targetWeight"));

        Intent result = started(HeatCaculatorResultActivity.class);
        assertTrue(activity.isFinishing());
        HeatCaculatorResultActivity shown = launch(HeatCaculatorResultActivity.class, result);
        assertEquals("每日约2000kcal", text(shown.getWindow().getDecorView(), R.id.tv_reference_standard));
        RecyclerView meals = shown.findViewById(R.id.recyclerView);
        Await.until(() -> meals.getAdapter().getItemCount() == 2);
        View breakfast = row(meals, 1);
        assertEquals("早餐", text(breakfast, R.id.tv_timemeal));
        // Each value gets a label and a unit: foodTsV "60" shows as "碳水：60g", and timeV "500" as
        // "500kcal".
        assertEquals("碳水：60g", text(breakfast, R.id.tv_ts));
        assertEquals("蛋白质：25g", text(breakfast, R.id.tv_dbz));
        assertEquals("500kcal", text(breakfast, R.id.tv_day_total));

        shown.findViewById(R.id.btn_recalculate).performClick();
        started(HeatCalculatorActivity.class);
    }

    @Test
    public void aRefusedCalculationIsShown() throws Exception {
        HeatCalculatorActivity activity = open();
        // The reply has code 1, a message and null data; the test expects that message as a toast
        // with no result screen.
        server.on(CALCULATE, 1, "体重超出范围", "null");
        activity.findViewById(R.id.btn_caculator).performClick();
        // Waiting for the request first makes sure the click reached the server before the toast
        // is awaited.
        request(CALCULATE);
        Await.toast("体重超出范围");
        // On refusal the calculator must stay open, unlike the success path where it finishes.
        assertTrue(!activity.isFinishing());
    }
}
