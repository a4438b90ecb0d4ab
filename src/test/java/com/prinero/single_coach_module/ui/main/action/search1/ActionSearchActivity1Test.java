/*
 * Robolectric tests that drive ActionSearchActivity1 from the action library's keyword search,
 * from its filter drawer, in picking mode and with no match. For each, they check what the screen
 * posts to the action list path and what it draws. Each test logs in a single coach, gives the
 * server a reply for ACTIONS, launches the screen with an intent shaped like its caller's, then
 * reads the request body and the list rows. The local launch helper builds and sets up the
 * activity, and started drains the app's started intents until one for the wanted class appears.
 */
package com.prinero.single_coach_module.ui.main.action.search1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.action.bean.ActionFilterPassValue;
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean;
import com.prinero.single_coach_module.ui.main.action.detail.ActionDetailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** Searching the action library by keyword or by the library's filters. */
public class ActionSearchActivity1Test extends SingleTestCase {

    /**
     * Every test answers this path and reads the requests made to it.
     */
    private static final String ACTIONS = "/actionLib/actList";

    /**
     * Login and the two-record reply are set before launch so they are in place when setup() runs
     * the activity through its start.
     */
    private ActionSearchActivity1 search(Intent intent) {
        loginSingleCoach();
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":2,\"records\":[{\"id\":\"a1\",\"name\":\"卧推\"},"
                + "{\"id\":\"a2\",\"name\":\"上斜卧推\"}]}");
        return launch(ActionSearchActivity1.class, intent);
    }

    /**
     * Later putExtra calls with the same key replace these values. For example, the picking test
     * turns canSelectedNumber 999 into 1.
     */
    private Intent keyword(String word) {
        // As the library's search box sends it.
        return new Intent(app, ActionSearchActivity1.class).putExtra("fromWhere", 0).putExtra("keyword", word)
                .putExtra("selectedMenuActionItemList", new ArrayList<ActionItemBean>())
                .putExtra("canSelectedNumber", 999).putExtra("single_selected", false);
    }

    @Test
    public void findsActionsByKeywordAndOpensOne() throws Exception {
        ActionSearchActivity1 activity = search(keyword("卧推"));
        // The keyword goes out as name, and the first request is for page 1.
        JSONObject body = body(request(ACTIONS));
        assertEquals("卧推", body.getString("name"));
        assertEquals(1, body.getInt("pageNum"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two child rows match the two records in the reply.
        Await.until(() -> list.getChildCount() == 2);
        // The tips line carries the reply's total of 2.
        assertEquals("为您搜索出2个相关结果(不含自定义动作)", text(activity.getWindow().getDecorView(), R.id.tv_tips));
        // Rows are numbered from 1, so index 1 shows "2." before the second record's name.
        assertEquals("2.上斜卧推", text(row(list, 1), R.id.tv_action_name));

        // Opening a row passes that record's id, a2 for the second, to the detail screen.
        row(list, 1).performClick();
        assertEquals("a2", started(ActionDetailActivity.class).getStringExtra("actionId"));
    }

    @Test
    public void filteredResultsAreAskedWithTheFiltersAndNamedByThem() throws Exception {
        // As the library's filter drawer sends it.
        ActionSearchActivity1 activity = search(new Intent(app, ActionSearchActivity1.class).putExtra("fromWhere", 1)
                .putExtra("filterCondition", new ActionFilterPassValue(null, null, "e1", "1"))
                .putExtra("filterText", "已选： 徒手/不限难度/不限类型"));
        JSONObject body = body(request(ACTIONS));
        assertEquals("e1", body.getString("equipmentSortId"));
        assertEquals("1", body.getString("trainPartId"));
        // The tips line is the filterText extra with the suffix appended.
        Await.until(() -> "已选： 徒手/不限难度/不限类型(不含自定义动作)".equals(
                text(activity.getWindow().getDecorView(), R.id.tv_tips)));
    }

    @Test
    public void whilePickingTheChosenActionsGoBack() throws Exception {
        // selectedMode turns clicks into picks, and canSelectedNumber 1 caps them at one.
        ActionSearchActivity1 activity = search(keyword("卧推").putExtra("selectedMode", true).putExtra("canSelectedNumber", 1));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getChildCount() == 2);
        row(list, 0).performClick();
        // One at most: the second is refused.
        row(list, 1).performClick();
        // Confirming returns RESULT_OK with the picked beans under searchItem, only a1 here.
        activity.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ActionItemBean> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("searchItem");
        assertEquals(1, picked.size());
        assertEquals("a1", picked.get(0).getId());
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        loginSingleCoach();
        // An empty page with total 0 and pages 0 must bring up the empty view.
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":0,\"total\":0,\"records\":[]}");
        ActionSearchActivity1 activity = launch(ActionSearchActivity1.class, keyword("跳绳"));
        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-slot array lets the lambda hand the match back, since it cannot assign a local.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each getNextStartedActivity call removes that intent, so non-matching intents
            // drained here are gone for later calls. If no match is found, the method returns
            // false and Await tries again.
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
