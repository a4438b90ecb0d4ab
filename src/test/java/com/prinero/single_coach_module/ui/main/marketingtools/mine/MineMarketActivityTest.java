/*
 * Drives the saved-cases screen against a mock server. Each test logs in as a single coach, queues
 * responses for the list and delete paths, launches the activity, then clicks rows, the manage
 * toggle and the delete button. Responses are queued before launch because the list is fetched
 * with no user action. The assertions check the rendered rows and the intent that opens the case
 * editor. They also check the delete request's method, token header and JSON body, and whether
 * delete mode ends after a success or stays after a server error.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.marketingtools.student_case.StudentCaseActivity;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** My saved marketing works, reopened or deleted. */
public class MineMarketActivityTest extends SingleTestCase {

    /**
     * The list is fetched when the screen opens and again after a successful delete; the delete
     * path receives the selected ids.
     */
    static final String LIST = "/case/list";
    static final String DELETE = "/case/del";

    @Test
    public void myCasesAreListedReopenedAndDeletedAfterTheServerConfirms() throws Exception {
        loginSingleCoach();
        // Two cases with ids c1 and c2; the test later opens c1 and deletes c2, so their order in
        // this array fixes which row is which.
        server.ok(LIST, "[{\"id\":\"c1\",\"name\":\"王同学\",\"courseName\":\"减脂课\",\"img\":\"\"},"
                + "{\"id\":\"c2\",\"name\":\"李同学\",\"courseName\":\"增肌课\",\"img\":\"\"}]");
        server.ok(DELETE, "{}");
        MineMarketActivity activity = launch(MineMarketActivity.class, new Intent(app, MineMarketActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("王同学", text(row(list, 0), R.id.tv_name));
        assertEquals("增肌课", text(row(list, 1), R.id.tv_course));

        // Outside delete mode a case opens in the student-case editor.
        row(list, 0).findViewById(R.id.rel_container).performClick();
        assertEquals("c1", started(StudentCaseActivity.class).getStringExtra("caseId"));

        // tv_right is the title-bar toggle; it must read the manage label both before delete mode
        // starts and after it ends.
        View manage = activity.findViewById(R.id.tv_right);
        assertEquals("管理", ((android.widget.TextView) manage).getText().toString());
        manage.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_delete).getVisibility());
        // In delete mode a row click selects the row instead of opening the editor, so this marks
        // c2 for removal.
        row(list, 1).findViewById(R.id.rel_container).performClick();
        activity.findViewById(R.id.btn_delete).performClick();

        RecordedRequest delete = request(DELETE);
        assertEquals("POST", delete.getMethod());
        assertEquals("token-1", delete.getHeader("token"));
        // Parsing and re-serialising the body compares content regardless of spacing; only c2 is
        // expected because only the second row was selected.
        assertEquals("[\"c2\"]", new JSONArray(delete.getBody().readUtf8()).toString());
        Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list is fetched again and delete mode ends.
        assertTrue(received(LIST));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("管理", ((android.widget.TextView) manage).getText().toString());
    }

    @Test
    public void anEmptyListHidesTheManageButtonAndAFailedDeleteStaysInDeleteMode() throws Exception {
        loginSingleCoach();
        // An empty array must show the empty view and hide the manage toggle.
        server.ok(LIST, "[]");
        MineMarketActivity empty = launch(MineMarketActivity.class, new Intent(app, MineMarketActivity.class));
        Await.until(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.tv_right).getVisibility());

        server.ok(LIST, "[{\"id\":\"c1\",\"name\":\"王同学\",\"courseName\":\"减脂课\",\"img\":\"\"}]");
        // Queues a delete reply with code 1, a message and null data; that message must appear as
        // the toast and the delete button must stay visible, so delete mode did not end.
        server.on(DELETE, 1, "案例已被使用", "null");
        // A second activity is launched so that its one-row list comes from the response queued
        // just above.
        MineMarketActivity activity = launch(MineMarketActivity.class, new Intent(app, MineMarketActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.tv_right).performClick();
        row(list, 0).findViewById(R.id.rel_container).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        Await.until(() -> "案例已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_delete).getVisibility());
    }

    /**
     * setup() runs create, start, resume and visible, so the returned activity has already sent
     * its first request.
     */
    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-slot array lets the lambda hand the match back, because a captured local must be
        // effectively final.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each poll drains the queue of started intents; intents for other screens are
            // consumed and dropped, so a later call cannot see them.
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
