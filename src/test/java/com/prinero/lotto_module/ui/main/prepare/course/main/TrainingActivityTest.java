/*
 * Exercises the lesson-preparation editor against canned answers of the prepare-course and
 * action-library endpoints. open() registers a lesson detail built by detail() and template(),
 * launches TrainingActivity for appointment ap1 and checks the detail request. The tests then read
 * the action list, where each row holds a nested list of sets. Saving posts the template with only
 * its filled sets, while the template sheet, the action library and the row menu change which
 * actions the lesson holds. Library results pass through parcelled() before they reach the editor.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Preparing a lesson: template, actions from the library, sets typed on the in-app keyboard. */
public class TrainingActivityTest extends CoachAppTestCase {

    private static final String DETAIL = "/alonePrepareCourse/detail";
    private static final String SAVE = "/alonePrepareCourse/save";
    private static final String LABELS = "/alonePrepareCourse/temp/labelList";
    private static final String TEMPLATES = "/alonePrepareCourse/temp/selectTempList";
    private static final String DELETE_LOG = "/aloneCoachMember/deleteTrainLog";
    private static final String BODY_PARTS = "/actionLib/trainingPartList";
    private static final String ACTIONS = "/actionLib/actList";

    /**
     * hasWeightVal 0 here; act2 in the library tests has 1, and only that row shows the kilogram
     * label.
     */
    private static final String SQUAT = "{\"id\":\"act1\",\"name\":\"深蹲\",\"hasWeightVal\":0,"
            + "\"mainTrainPartName\":\"腿部\",\"equipmentSortTxt\":\"徒手\"}";

    /** A lesson's detail: prepared with the given template, or not yet (null). */
    private static String detail(String temp, String log) {
        // isPrepare is 1 only when a template is given. log is spliced in raw as bare fields
        // without braces, as in the training-log test.
        return "{\"appointId\":\"ap1\",\"isPrepare\":" + (temp == null ? 0 : 1) + ",\"sendCourseReport\":0,"
                + "\"verificationStatus\":0,\"status\":1,\"startDate\":\"2026-03-05\",\"startTime\":\"09:00\","
                + "\"endTime\":\"10:00\",\"memberId\":\"m1\",\"memberName\":\"张三\",\"memberGender\":1"
                + (temp == null ? "" : ",\"temp\":" + temp) + (log == null ? "" : "," + log) + "}";
    }

    /**
     * The template's tempTitle is the name both the editor and the sheet row show.
     */
    private static String template(String actions) {
        return "{\"id\":11,\"tempTitle\":\"下肢力量\",\"tempSortName\":\"增肌\",\"difficultyTxt\":\"初级\","
                + "\"actionLibList\":[" + actions + "]}";
    }

    private TrainingActivity open(String detailJson) throws Exception {
        loginLotto();
        server.ok(DETAIL, detailJson);
        // The lesson id goes in under APPOINT_ID and comes back on the detail request as the
        // appointId query parameter.
        Intent intent = new Intent(app, TrainingActivity.class).putExtra(TrainingActivity.APPOINT_ID, "ap1");
        TrainingActivity activity = launch(TrainingActivity.class, intent);
        assertEquals("ap1", request(DETAIL).getRequestUrl().queryParameter("appointId"));
        return activity;
    }

    private static RecyclerView actions(Activity activity) {
        return activity.findViewById(R.id.recycler_view_action);
    }

    /** The reps field of one set of the first action. */
    private static EditText reps(Activity activity, int set) {
        // Two list levels: the first action row holds its own list of sets, and each set row has a
        // reps field.
        RecyclerView sets = row(actions(activity), 0).findViewById(R.id.recycler_view);
        return row(sets, set).findViewById(R.id.et_times);
    }

    /** The bottom bar's save, not the "save as my template" button of an action row. */
    private static View saveButton(Activity activity) {
        return activity.findViewById(R.id.cl_bottom).findViewById(R.id.btn_save);
    }

    @Test
    public void repsTypedOnTheLessonKeyboardAreSavedWithTheLesson() throws Exception {
        TrainingActivity activity = open(detail(template(SQUAT), null));
        Await.until(() -> actions(activity).getChildCount() == 1);
        assertEquals("深蹲", text(row(actions(activity), 0), R.id.tv_action_name));
        assertEquals("下肢力量", text(activity.getWindow().getDecorView(), R.id.tv_template_name));

        // The sheet is opened, then the first set's reps field takes the lesson keyboard.
        activity.findViewById(R.id.ll_action).performClick();
        reps(activity, 0).requestFocus();
        // Lets queued work run, so the keyboard is in place before its keys are pressed.
        idleFor(100);
        // Keys append digits in order: 1 then 2 gives "12".
        activity.findViewById(R.id.button_1).performClick();
        activity.findViewById(R.id.button_2).performClick();
        assertEquals("12", reps(activity, 0).getText().toString());

        server.ok(SAVE, "{}");
        saveButton(activity).performClick();
        RecordedRequest save = request(SAVE);
        assertEquals("token-1", save.getHeader("token"));
        JSONObject body = body(save);
        assertEquals("ap1", body.getString("appointId"));
        JSONObject action = body.getJSONObject("temp").getJSONArray("actionLibList").getJSONObject(0);
        assertEquals("act1", action.getString("id"));
        // Only the set that was filled in is sent.
        JSONArray sets = action.getJSONArray("actGroupList");
        assertEquals(1, sets.length());
        assertEquals("12", sets.getJSONObject(0).getString("frequencyVal"));
        Await.until(() -> "保存备课成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save the detail is fetched again, and this takes that request.
        request(DETAIL);
    }

    @Test
    public void anActionWithoutSetsIsNotSaved() throws Exception {
        TrainingActivity activity = open(detail(template(SQUAT), null));
        Await.until(() -> actions(activity).getChildCount() == 1);

        saveButton(activity).performClick();
        // The check names the action and stops the save before any request, so SAVE is never
        // received.
        assertEquals("深蹲未添加组数信息，请完善后再保存", ShadowToast.getTextOfLatestToast());
        assertTrue(!received(SAVE));
    }

    @Test
    public void aTemplateChosenFromTheSheetBecomesTheLessonPlan() throws Exception {
        TrainingActivity activity = open(detail(null, null));
        Await.until(() -> "张三".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));
        // An unprepared lesson, with isPrepare 0 and no temp, offers the start button instead of
        // an action list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start_prepare).getVisibility());

        server.ok(LABELS, "[{\"id\":1,\"labelName\":\"我的模板\"},{\"id\":2,\"labelName\":\"增肌\"}]");
        server.ok(TEMPLATES, "[{\"id\":20,\"title\":\"初级增肌\",\"difficultyTxt\":\"初级\",\"groupDatas\":["
                + template(SQUAT) + "]}]");
        activity.findViewById(R.id.btn_start_prepare).performClick();
        // Labels are fetched with labelClass 0.
        assertEquals("0", request(LABELS).getRequestUrl().queryParameter("labelClass"));
        // The second label opens first.
        assertEquals(2, body(request(TEMPLATES)).getJSONArray("tempLabelIdList").getInt(0));
        // The sheet is found by its fragment tag and its list is read from the dialog's view.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CourseTemplateSheet");
        RecyclerView templates = sheet.getDialog().findViewById(R.id.rv_content);
        Await.until(() -> templates.getAdapter().getItemCount() == 2);
        // Row 1 shows the group's tempTitle (下肢力量), not the outer title 初级增肌.
        View row = row(templates, 1);
        assertEquals("下肢力量", text(row, R.id.tv_name));
        row.performClick();

        Await.until(() -> actions(activity).getChildCount() == 1);
        assertEquals("下肢力量", text(activity.getWindow().getDecorView(), R.id.tv_template_name));
        assertEquals(View.VISIBLE, saveButton(activity).getVisibility());
        // Each action of the template starts with three empty sets.
        assertEquals(3, ((RecyclerView) row(actions(activity), 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void actionsPickedInTheLibraryJoinTheLesson() throws Exception {
        TrainingActivity activity = open(detail(template(SQUAT), null));
        Await.until(() -> actions(activity).getChildCount() == 1);

        activity.findViewById(R.id.ll_add_action).performClick();
        Intent pick = started(ActionMainActivity1.class);
        assertTrue(pick.getBooleanExtra("selectedMode", false));
        // Adding opens the library in multi-select mode with a cap of 8.
        assertEquals(8, pick.getIntExtra("selectedMax", 0));

        // Both library answers must be registered before the library activity is built from the
        // same intent the editor started.
        server.ok(BODY_PARTS, "{\"dataList\":[{\"name\":\"腿部\",\"id\":3,\"libType\":0}]}");
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"id\":\"act2\",\"name\":\"弓步蹲\","
                + "\"trainPartId\":3,\"hasWeightVal\":1,\"mainTrainPartName\":\"腿部\",\"equipmentSortTxt\":\"哑铃\"}]}");
        ActionMainActivity1 library = Robolectric.buildActivity(ActionMainActivity1.class, pick).setup().get();
        Await.until(() -> library.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) library.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView list = library.findViewById(R.id.recyclerView);
        row(list, 0).performClick();
        library.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());

        // The library's result intent is handed to the editor as the answer to the same pick
        // intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, parcelled(shadowOf(library).getResultIntent()));

        Await.until(() -> actions(activity).getAdapter().getItemCount() == 2);
        View added = row(actions(activity), 1);
        assertEquals("弓步蹲", text(added, R.id.tv_action_name));
        assertEquals(View.VISIBLE, added.findViewById(R.id.tv_label_kg).getVisibility());
        // Adding an action marks the lesson as changed.
        assertTrue(activity.getDataChanged());
    }

    @Test
    public void anActionIsReplacedFromItsMenu() throws Exception {
        TrainingActivity activity = open(detail(template(SQUAT), null));
        Await.until(() -> actions(activity).getChildCount() == 1);
        row(actions(activity), 0).findViewById(R.id.iv_setting).performClick();
        RecyclerView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        assertEquals("替换动作", text(row(menu, 0), R.id.tv_item));
        row(menu, 0).performClick();
        Intent pick = started(ActionMainActivity1.class);
        // Replacing opens the library in single-select mode, and there a tap both picks and
        // finishes.
        assertTrue(pick.getBooleanExtra("singleSelected", false));

        server.ok(BODY_PARTS, "{\"dataList\":[{\"name\":\"腿部\",\"id\":3,\"libType\":0}]}");
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"id\":\"act2\",\"name\":\"弓步蹲\"}]}");
        ActionMainActivity1 library = Robolectric.buildActivity(ActionMainActivity1.class, pick).setup().get();
        Await.until(() -> library.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) library.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView list = library.findViewById(R.id.recyclerView);
        // One tap picks it and returns.
        row(list, 0).performClick();
        assertTrue(library.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, parcelled(shadowOf(library).getResultIntent()));

        Await.until(() -> "弓步蹲".equals(text(row(actions(activity), 0), R.id.tv_action_name)));
        // The replaced action takes the same slot, so the count stays 1.
        assertEquals(1, actions(activity).getAdapter().getItemCount());
    }

    /** The result as the system hands it from one screen to another: parcelled. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start at the end
        // of what was written. It is recycled once the copy exists.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void theTrainingLogIsDeletedAfterConfirming() throws Exception {
        // The log fields ride in detail()'s log argument.
        TrainingActivity activity = open(detail(template(SQUAT),
                "\"logTime\":\"2026-03-05 10:00\",\"logTxt\":\"状态不错\",\"logImgs\":[]"));
        Await.until(() -> activity.findViewById(R.id.group_training_log).getVisibility() == View.VISIBLE);
        assertEquals("状态不错", text(activity.getWindow().getDecorView(), R.id.tv_training_content));

        server.ok(DELETE_LOG, "{}");
        activity.findViewById(R.id.iv_training_log).performClick();
        idleFor(100);
        // Deleting asks first through the NormalTipsDialog, and only its positive button sends the
        // request.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NormalTipsDialog");
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals("ap1", request(DELETE_LOG).getRequestUrl().queryParameter("appointId"));
        // Once the delete succeeds, the log group is hidden.
        Await.until(() -> activity.findViewById(R.id.group_training_log).getVisibility() == View.GONE);
    }
}
