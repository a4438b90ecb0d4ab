/*
 * Robolectric tests of the form for adding or editing one of the coach's own actions. open logs
 * in, stubs the group list with one group g1, launches the screen and waits for its group request,
 * so every test starts after the groups were asked for. The tests then fill the fields, stub the
 * save path, tap commit and read the JSON body of the save request. One test covers a new action
 * inside a group, one covers an edit that keeps its id, and one covers an incomplete form that is
 * never sent.
 */
package com.prinero.single_coach_module.ui.main.action.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem;
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Adding or editing one of the coach's own actions. */
public class ActionItemAddActivityTest extends SingleTestCase {

    private static final String GROUPS = "/actionLib/customSortList";
    private static final String SAVE = "/actionLib/addOrUpAct";

    /**
     * GROUPS is stubbed before launch because the screen asks for the groups while it starts.
     */
    private ActionItemAddActivity open(Intent intent) throws Exception {
        loginSingleCoach();
        server.ok(GROUPS, "{\"dataList\":[{\"actCount\":2,\"customSortId\":\"g1\",\"name\":\"热身\"}]}");
        ActionItemAddActivity activity = launch(ActionItemAddActivity.class, intent);
        request(GROUPS);
        return activity;
    }

    /**
     * Sets a field's text directly, without key events, so any text listeners on the field see one
     * change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewActionInsideAGroupIsSavedThere() throws Exception {
        // As the library opens it from inside the group 热身.
        Bundle group = new Bundle();
        // The groups are nested: the intent extra action_group holds a Bundle, and that Bundle's
        // action_group entry is the parcelable group.
        group.putParcelable("action_group", new ActionCustomGroupItem(2, "g1", "热身"));
        ActionItemAddActivity activity = open(new Intent(app, ActionItemAddActivity.class).putExtra("action_group", group));
        // The category label shows the group's name only after the screen has read the Bundle, so
        // it is polled.
        Await.until(() -> "热身".equals(text(activity.getWindow().getDecorView(), R.id.tv_category)));

        type(activity, R.id.et_name, "开合跳");
        ((RadioButton) activity.findViewById(R.id.rb_unit_second)).setChecked(true);
        type(activity, R.id.et_action_num, "30");
        type(activity, R.id.et_action_group, "3");
        server.ok(SAVE, "{}");
        // Number and group count are typed as text and reach the body as the strings "30" and "3".
        activity.findViewById(R.id.btn_commit).performClick();

        JSONObject body = body(request(SAVE));
        assertEquals("开合跳", body.getString("name"));
        assertEquals("g1", body.getString("customSortId"));
        assertEquals("1", body.getString("actUnit"));
        assertEquals("30", body.getString("actNum"));
        assertEquals("3", body.getString("actGroupNum"));
        // isNull holds for a new action, whose id is either absent from the body or JSON null.
        assertTrue(body.isNull("id"));
        Await.until(activity::isFinishing);
        // The screen finishes with RESULT_OK once the save answer has come back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEditedActionKeepsItsIdAndShowsItsValues() throws Exception {
        // The item carries id c1, name 我的深蹲, number 12 and group g1, the values read back from the
        // form and the request below.
        ActionItemBean item = new ActionItemBean("3组", "3", "12", 1, 0, "c1", 1, "我的深蹲", 99, false, 0,
                "热身", "g1");
        Bundle extra = new Bundle();
        // The same nested-Bundle pattern under action_imte, with the screen title stored beside
        // the item.
        extra.putParcelable("action_imte", item);
        extra.putString("activity_title", "编辑动作");
        ActionItemAddActivity activity = open(new Intent(app, ActionItemAddActivity.class).putExtra("action_imte", extra));
        assertEquals("我的深蹲", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        assertEquals("12", ((EditText) activity.findViewById(R.id.et_action_num)).getText().toString());

        server.ok(SAVE, "{}");
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject body = body(request(SAVE));
        // An edit sends its existing id c1 and group g1, and actUnit "0" comes from the item.
        assertEquals("c1", body.getString("id"));
        assertEquals("g1", body.getString("customSortId"));
        assertEquals("0", body.getString("actUnit"));
    }

    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        ActionItemAddActivity activity = open(new Intent(app, ActionItemAddActivity.class));
        type(activity, R.id.et_name, "开合跳");
        activity.findViewById(R.id.btn_commit).performClick();
        // With only the name filled, commit shows this toast and no save request is recorded.
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());
        assertFalse(received(SAVE));
    }

    /**
     * Builds the screen with the intent and drives it through setup, returning the live activity.
     */
    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
