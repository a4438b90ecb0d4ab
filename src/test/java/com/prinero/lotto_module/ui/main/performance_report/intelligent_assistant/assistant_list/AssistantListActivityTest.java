/*
 * Runs the assistant message list for one message type, started through LottoBuildIntentUtils with
 * a title and a type id. The list requests page 1 of size 10 for that type and shows an unread dot
 * on rows with status 0. Tapping a row reports it read and opens its target: here forwardType 2
 * opens the url in the H5 activity, and forwardUrlCode userInfo opens the user-info screen.
 * Resuming reloads from page 1, the clear icon marks the whole type read and reloads, and an empty
 * records array shows the empty view.
 */
package com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.HttpUrl;

/** The assistant's messages of one type, read one by one or all at once. */
public class AssistantListActivityTest extends CoachAppTestCase {

    /**
     * The endpoints for listing, marking one message read, and marking a whole type read.
     */
    static final String MESSAGES = "/helper/message/getHelperMessageList";
    static final String READ = "/helper/message/helperMsgRead";
    static final String READ_ALL = "/helper/message/helperMsgRead4All";

    @Test
    public void theMessagesOfTheTypeAreListedAndOneOpenedIsMarkedRead() throws Exception {
        loginLotto();
        server.ok(MESSAGES, "{\"records\":["
                + "{\"msgId\":\"m1\",\"subTitle\":\"明天10点有课\",\"updateTime\":\"2024-03-01\",\"status\":0,"
                + "\"forwardType\":2,\"forwardUrlCode\":\"h5app/#/course\"},"
                + "{\"msgId\":\"m2\",\"subTitle\":\"请完善资料\",\"updateTime\":\"2024-02-28\",\"status\":1,"
                + "\"forwardType\":1,\"forwardUrlCode\":\"userInfo\"}]}");
        server.ok(READ, "{}");
        server.ok(READ_ALL, "{}");
        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<AssistantListActivity> screen = Robolectric.buildActivity(AssistantListActivity.class,
                LottoBuildIntentUtils.assistantMsgList(app, "课程提醒", "7")).setup();
        AssistantListActivity list = screen.get();

        HttpUrl first = request(MESSAGES).getRequestUrl();
        assertEquals("7", first.queryParameter("msgTypeId"));
        assertEquals("1", first.queryParameter("pageNum"));
        assertEquals("10", first.queryParameter("pageSize"));
        assertEquals("课程提醒", text(list.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.rv_msg);
        // Rows arrive asynchronously, so the test waits for both.
        Await.until(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("明天10点有课", text(row(rows, 0), R.id.tv_content));
        // m1 has status 0 and shows the unread dot. m2 has status 1, so its dot is invisible
        // rather than gone.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.view_point).getVisibility());
        assertEquals(View.INVISIBLE, row(rows, 1).findViewById(R.id.view_point).getVisibility());

        row(rows, 0).findViewById(R.id.item_click).performClick();
        assertEquals("m1", request(READ).getRequestUrl().queryParameter("msgId"));
        assertEquals("h5app/#/course", started(AcceptH5Activity.class).getStringExtra("url"));
        // After the read request succeeds, the row's dot is hidden without a reload.
        Await.until(() -> row(rows, 0).findViewById(R.id.view_point).getVisibility() == View.INVISIBLE);
        // Back from the opened page, the list is loaded again from its first page.
        screen.pause().resume();
        // The reload after resume starts again from page 1.
        assertEquals("1", request(MESSAGES).getRequestUrl().queryParameter("pageNum"));
        row(rows, 1).findViewById(R.id.item_click).performClick();
        // started() serves as the assertion that the user-info screen was opened.
        started(UserInfoActivity.class);

        list.findViewById(R.id.iv_clear_redpoint).performClick();
        assertEquals("7", request(READ_ALL).getRequestUrl().queryParameter("msgTypeId"));
        // After read-all, the list is fetched again, and this call takes that fetch off the
        // server.
        request(MESSAGES);
    }

    @Test
    public void withNoMessagesTheListShowsItsEmptyView() throws Exception {
        loginLotto();
        server.ok(MESSAGES, "{\"records\":[]}");
        AssistantListActivity list = Robolectric.buildActivity(AssistantListActivity.class,
                LottoBuildIntentUtils.assistantMsgList(app, "课程提醒", "7")).setup().get();
        // The empty view becomes visible only once the empty reply has been handled, so it is
        // awaited.
        Await.until(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
