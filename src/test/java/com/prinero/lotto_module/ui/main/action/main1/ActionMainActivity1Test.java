/*
 * Tests of the action library screen. open answers the body-part list with 胸部 (id 1, libType 0)
 * and 自定义 (id 99, libType 1) plus one action. It opens the screen through a link and launches the
 * intent that link started. Most tests read the first action-list call before registering a new
 * answer, so the next read matches the next call. The left menu's rows pick a body part, and the
 * right list shows that part's actions, with groups first for the coach's own actions.
 */
package com.prinero.lotto_module.ui.main.action.main1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.action.add.ActionItemAddActivity;
import com.prinero.lotto_module.ui.main.action.bean.ActionFilterPassValue;
import com.prinero.lotto_module.ui.main.action.detail.ActionDetailActivity;
import com.prinero.lotto_module.ui.main.action.main1.helper.SimpleItemTouchHelperCallback;
import com.prinero.lotto_module.ui.main.action.search1.ActionSearchActivity1;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The action library, by body part and filters, with the coach's own actions and groups. */
public class ActionMainActivity1Test extends CoachAppTestCase {

    private static final String BODY_PARTS = "/actionLib/trainingPartList";
    private static final String ACTIONS = "/actionLib/actList";
    private static final String ADD_GROUP = "/actionLib/addOrUpdateSort";
    private static final String FILTER = "/actionLib/actAttrInfo";
    private static final String MOVE = "/actionLib/actMove";

    /**
     * openLink only records the started intent, so the test launches that intent itself to get the
     * activity.
     */
    private ActionMainActivity1 open() throws Exception {
        loginLotto();
        server.ok(BODY_PARTS, "{\"dataList\":[{\"name\":\"胸部\",\"id\":1,\"libType\":0},"
                + "{\"name\":\"自定义\",\"id\":99,\"libType\":1}]}");
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"id\":\"a1\",\"name\":\"卧推\","
                + "\"trainPartId\":1}]}");
        openLink("target=actionMain");
        ActionMainActivity1 activity = launch(ActionMainActivity1.class, started(ActionMainActivity1.class));
        request(BODY_PARTS);
        return activity;
    }

    private static RecyclerView list(ActionMainActivity1 activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Opens the coach's own actions, which list their groups first. */
    private void openCustom(ActionMainActivity1 activity) throws Exception {
        // The answer holds one ungrouped action and one group, so the list holds 2 rows: the group
        // first, then the action.
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"id\":\"c1\",\"name\":\"我的深蹲\","
                + "\"actGroup\":\"3组\",\"customSortId\":\"\"}],\"customSortList\":[{\"actCount\":2,"
                + "\"customSortId\":\"g1\",\"name\":\"热身\"}]}");
        RecyclerView menu = activity.findViewById(R.id.menu);
        // Menu row 1 is 自定义, id 99. Its list is asked for with pageSize 999, against 30 for an
        // ordinary body part.
        row(menu, 1).performClick();
        JSONObject body = body(request(ACTIONS));
        assertEquals(99, body.getInt("trainPartId"));
        assertEquals(999, body.getInt("pageSize"));
        Await.until(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 2);
    }

    /** Draws frames for a while: the drawer slides open from one drawn frame to the next. */
    private static void slideFor(ActionMainActivity1 activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is the size of the laid-out decor view, so every frame is drawn in full.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // The step is 16 ms of looper time per frame, so 1000 ms gives 63 frames (t = 0, 16, …,
        // 992).
        for (long t = 0; t < millis; t += 16) {
            screen.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void listsTheFirstBodyPartsActionsAndOpensOne() throws Exception {
        ActionMainActivity1 activity = open();
        // The first list call is for body part id 1, page 1, with 30 per page.
        JSONObject body = body(request(ACTIONS));
        assertEquals(1, body.getInt("trainPartId"));
        assertEquals(1, body.getInt("pageNum"));
        assertEquals(30, body.getInt("pageSize"));
        assertEquals("胸部", text(row(activity.findViewById(R.id.menu), 0), R.id.tv_menu));
        Await.until(() -> list(activity).getChildCount() == 1);
        View row = row(list(activity), 0);
        // Rows are numbered from 1, joined to the name with a dot and no space.
        assertEquals("1.卧推", text(row, R.id.tv_action_name));
        // Browsing, not picking: no selection bar.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_customize_bottom).getVisibility());

        row.performClick();
        assertEquals("a1", started(ActionDetailActivity.class).getStringExtra("actionId"));
    }

    @Test
    public void theCoachsOwnActionsShowTheirGroupsAndOpenAGroup() throws Exception {
        ActionMainActivity1 activity = open();
        request(ACTIONS);
        openCustom(activity);
        // A group row shows its name and actCount as 热身 (2).
        assertEquals("热身 (2)", text(row(list(activity), 0), R.id.tv_name));
        assertEquals("1.我的深蹲", text(row(list(activity), 1), R.id.tv_action_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_customize_bottom).getVisibility());

        // Clicking the group reloads the list filtered by customSortId g1.
        row(list(activity), 0).performClick();
        assertEquals("g1", body(request(ACTIONS)).getString("customSortId"));
        // Back leaves the group for the first level, not the library.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(body(request(ACTIONS)).has("customSortId"));
    }

    @Test
    public void aNewGroupIsSavedAndTheListReloaded() throws Exception {
        ActionMainActivity1 activity = open();
        request(ACTIONS);
        openCustom(activity);

        server.ok(ADD_GROUP, "{\"actCount\":0,\"customSortId\":\"g2\",\"name\":\"拉伸\"}");
        activity.findViewById(R.id.btn_group).performClick();
        // idleFor gives the input dialog time to show. It is then found by the empty tag it is
        // added under.
        idleFor(100);
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) input.getDialog().findViewById(R.id.et_content)).setText(" 拉伸 ");
        input.getDialog().findViewById(R.id.tv_confirm).performClick();
        // The name is sent trimmed: " 拉伸 " becomes 拉伸. The list is then reloaded for body part 99.
        assertEquals("拉伸", body(request(ADD_GROUP)).getString("name"));
        assertEquals(99, body(request(ACTIONS)).getInt("trainPartId"));
    }

    @Test
    public void anActionDraggedOneRowDownIsMovedBelowTheNextOne() throws Exception {
        ActionMainActivity1 activity = open();
        request(ACTIONS);
        // Two ungrouped actions plus one group make three rows: the group at 0, c1 at 1 and c2 at
        // 2.
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":2,\"records\":[{\"id\":\"c1\",\"name\":\"我的深蹲\"},"
                + "{\"id\":\"c2\",\"name\":\"我的硬拉\"}],\"customSortList\":[{\"actCount\":2,"
                + "\"customSortId\":\"g1\",\"name\":\"热身\"}]}");
        row(activity.findViewById(R.id.menu), 1).performClick();
        request(ACTIONS);
        RecyclerView list = list(activity);
        Await.until(() -> list.getChildCount() == 3);
        server.ok(MOVE, "{\"records\":[]}");

        // The drag is driven through the callback on the list's own adapter, not through touch.
        // The move call is read after clearView ends the drag.
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback((ActionDetailCustomAdapter1) list.getAdapter());
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(1);
        // Moving row 1 onto row 2 must send c1 as id and c2 as targetId.
        drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
        drag.clearView(list, dragged);
        JSONObject move = body(request(MOVE));
        assertEquals("c1", move.getString("id"));
        assertEquals("c2", move.getString("targetId"));
    }

    @Test
    public void addingAnActionAtTheFirstLevelOpensTheFormWithoutAGroup() throws Exception {
        ActionMainActivity1 activity = open();
        request(ACTIONS);
        openCustom(activity);
        activity.findViewById(R.id.btn_add_item).performClick();
        Intent add = started(ActionItemAddActivity.class);
        // At the first level the bundle extra is present but holds no group parcel.
        Bundle group = add.getBundleExtra("action_group");
        assertNull(group.getParcelable("action_group"));
    }

    @Test
    public void theFilterDrawerNarrowsTheBodyPartByEquipmentAndOpensTheResults() throws Exception {
        ActionMainActivity1 activity = open();
        request(ACTIONS);
        server.ok(FILTER, "{\"equipmentOneList\":[{\"id\":\"e1\",\"txt\":\"徒手\",\"type\":0}],"
                + "\"equipmentFreedomList\":[],\"equipmentFixedList\":[],"
                + "\"actLevelList\":[{\"id\":\"l1\",\"txt\":\"初级\",\"type\":0}],\"actTypeList\":[]}");
        activity.findViewById(R.id.tv_right).performClick();
        // The filter call is read after the drawer has slid for a second of drawn frames. It
        // carries the current body part as the string 1.
        slideFor(activity, 1000);
        assertEquals("1", body(request(FILTER)).getString("trainPartId"));

        RecyclerView groups = activity.findViewById(R.id.recycler_view_filter);
        // The answer leads to five filter groups. The first group's inner list holds 徒手 from
        // equipmentOneList.
        Await.until(() -> groups.getAdapter().getItemCount() == 5);
        RecyclerView equipment = row(groups, 0).findViewById(R.id.recycler_view);
        assertEquals("徒手", text(row(equipment, 0), R.id.tv_name));
        row(equipment, 0).findViewById(R.id.tv_name).performClick();
        // Picking equipment asks for the filters again with equipmentSortId e1.
        assertEquals("e1", body(request(FILTER)).getString("equipmentSortId"));

        activity.findViewById(R.id.btn_filter_ok).performClick();
        Intent results = started(ActionSearchActivity1.class);
        assertEquals(1, results.getIntExtra("fromWhere", -1));
        // Unpicked level and type read 不限难度 and 不限类型. fromWhere is 1 from the filter, against 0
        // from a keyword search.
        assertEquals("已选： 徒手/不限难度/不限类型", results.getStringExtra("filterText"));
        ActionFilterPassValue filter = results.getParcelableExtra("filterCondition");
        assertEquals("e1", filter.getEquipmentSortId());
        assertEquals("1", filter.getTrainPartId());
    }

    @Test
    public void aKeywordSearchOpensTheSearchScreen() throws Exception {
        ActionMainActivity1 activity = open();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("推");
        // Only the key-down of Enter is sent. It opens the search with the keyword and empties the
        // field.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent intent = started(ActionSearchActivity1.class);
        assertEquals("推", intent.getStringExtra("keyword"));
        assertEquals(0, intent.getIntExtra("fromWhere", -1));
        assertTrue(search.getText().toString().isEmpty());
    }
}
