/*
 * Drives the action search screen against the stubbed server, launching it with the extras that
 * either the keyword search box or the filter drawer sends. Each test checks the list request
 * body, the rendered rows and tip, and what a tap hands on. The search helper logs in and stubs a
 * two-record first page before launch, because the screen asks for its first page while starting.
 * Tests read the recorded request with request(ACTIONS) before they wait on the list. The paging
 * test stubs its own answers because it needs a second page and a failure between the two pages.
 */
package com.prinero.lotto_module.ui.main.action.search1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.action.bean.ActionFilterPassValue;
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean;
import com.prinero.lotto_module.ui.main.action.detail.ActionDetailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** Searching the action library by keyword or by the library's filters. */
public class ActionSearchActivity1Test extends CoachAppTestCase {

    /**
     * Path of the action list endpoint; every stub and every recorded-request lookup in this class
     * keys on it.
     */
    private static final String ACTIONS = "/actionLib/actList";

    /**
     * Login and the stub must come before launch because the screen asks for page 1 while
     * starting; the two records have different names so that row order can be checked.
     */
    private ActionSearchActivity1 search(Intent intent) {
        loginLotto();
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":1,\"total\":2,\"records\":[{\"id\":\"a1\",\"name\":\"卧推\"},"
                + "{\"id\":\"a2\",\"name\":\"上斜卧推\"}]}");
        return launch(ActionSearchActivity1.class, intent);
    }

    /**
     * fromWhere 0 selects keyword mode and canSelectedNumber 999 gives a large pick limit; callers
     * chain further putExtra calls on the returned intent, which replace these values, as the
     * picking test does with canSelectedNumber 1.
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
        // The keyword travels in the body as name, and the first ask is always for page 1.
        JSONObject body = body(request(ACTIONS));
        assertEquals("卧推", body.getString("name"));
        assertEquals(1, body.getInt("pageNum"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are bound after the response arrives, so the wait for two children must come before
        // any row text is read.
        Await.until(() -> list.getChildCount() == 2);
        assertEquals("为您搜索出2个相关结果(不含自定义动作)", text(activity.getWindow().getDecorView(), R.id.tv_tips));
        // Rows are numbered from one, so the second record, at index 1, shows the prefix 2.
        assertEquals("2.上斜卧推", text(row(list, 1), R.id.tv_action_name));

        // Tapping a row starts the detail screen with that record's id under actionId.
        row(list, 1).performClick();
        assertEquals("a2", started(ActionDetailActivity.class).getStringExtra("actionId"));
    }

    /**
     * With fromWhere 1 the third and fourth filter values are sent as equipmentSortId and
     * trainPartId, and the filterText extra, followed by a fixed suffix, becomes the tip.
     */
    @Test
    public void filteredResultsAreAskedWithTheFiltersAndNamedByThem() throws Exception {
        // As the library's filter drawer sends it.
        ActionSearchActivity1 activity = search(new Intent(app, ActionSearchActivity1.class).putExtra("fromWhere", 1)
                .putExtra("filterCondition", new ActionFilterPassValue(null, null, "e1", "1"))
                .putExtra("filterText", "已选： 徒手/不限难度/不限类型"));
        JSONObject body = body(request(ACTIONS));
        assertEquals("e1", body.getString("equipmentSortId"));
        assertEquals("1", body.getString("trainPartId"));
        // The tip is written only after the response, so it is polled instead of read once.
        Await.until(() -> "已选： 徒手/不限难度/不限类型(不含自定义动作)".equals(
                text(activity.getWindow().getDecorView(), R.id.tv_tips)));
    }

    @Test
    public void whilePickingTheChosenActionsGoBack() throws Exception {
        // selectedMode together with canSelectedNumber 1 turns taps into picks, capped at one
        // action.
        ActionSearchActivity1 activity = search(keyword("卧推").putExtra("selectedMode", true).putExtra("canSelectedNumber", 1));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getChildCount() == 2);
        row(list, 0).performClick();
        // One at most: the second is refused.
        row(list, 1).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();

        // Confirming finishes with RESULT_OK and returns the picked beans under searchItem; only
        // the first tapped record, a1, is in that list.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ActionItemBean> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("searchItem");
        assertEquals(1, picked.size());
        assertEquals("a1", picked.get(0).getId());
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        loginLotto();
        // Zero pages, a zero total and an empty records array make the no-match answer.
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":0,\"total\":0,\"records\":[]}");
        ActionSearchActivity1 activity = launch(ActionSearchActivity1.class, keyword("跳绳"));
        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        // Thirty records fill page 1; with total 31 and pages 2, one record is left for page 2.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"a").append(i).append("\",\"name\":\"卧推").append(i).append("\"}");
        }
        loginLotto();
        server.ok(ACTIONS, "{\"pageNum\":1,\"pages\":2,\"total\":31,\"records\":[" + page + "]}");
        ActionSearchActivity1 activity = launch(ActionSearchActivity1.class, keyword("卧推"));
        // Consumes the page-1 request, so the later request calls see the page-2 asks.
        request(ACTIONS);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getAdapter().getItemCount() == 30);

        // Stubs a failure for the list endpoint; the test then expects its message as a toast.
        server.on(ACTIONS, 1, "网络繁忙", "null");
        loadMore(activity);
        // The failed ask is for page 2.
        assertEquals(2, body(request(ACTIONS)).getInt("pageNum"));
        Await.toast("网络繁忙");
        server.ok(ACTIONS, "{\"pageNum\":2,\"pages\":2,\"total\":31,\"records\":[{\"id\":\"a30\",\"name\":\"深蹲\"}]}");
        loadMore(activity);
        // After the failure the retry asks for page 2 again instead of moving on to page 3, and
        // its single record brings the count from 30 to 31.
        assertEquals(2, body(request(ACTIONS)).getInt("pageNum"));
        Await.until(() -> list.getAdapter().getItemCount() == 31);
    }

    /** Pulls the results up from their end, as a finger does to load more. */
    private static void loadMore(ActionSearchActivity1 activity) {
        // Looks up the refresh layout and the list, then hands both to the base class's loadMore.
        View refresh = activity.findViewById(R.id.refreshLayout);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        loadMore(refresh, list);
    }
}
