/*
 * Opens one group's message list through the intent the app's own helper builds, and checks which
 * endpoint each group type uses. Group 2 sends a query with pageNum 1 and pageSize 20 and renders
 * title, content, link and read state. Group 4 posts a JSON body with an empty lastDataId and
 * pageSize 20 to the community endpoint and renders comments on moments. Each test queues its
 * response before opening, because the request is read right after setup.
 */
package com.prinero.single_coach_module.ui.main.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

/** The message list of one group, with links that open pages. */
public class MessageActivityTest extends SingleTestCase {

    static final String MESSAGES = "/message/getBusinessMessageByGroupType";
    static final String MOMENTS = "/CPDynamic/communityMsgList";

    @Test
    public void anActivityGroupListsItsMessagesAndALinkOpensItsPage() throws Exception {
        loginSingleCoach();
        // The first record is unread and has a type-2 link; the second is read and has no link, so
        // its link view must be gone and its row dimmed to alpha 0.5.
        server.ok(MESSAGES, "{\"records\":[{\"title\":\"五一活动\",\"content\":\"报名开始\",\"linkType\":2,"
                + "\"linkUrl\":\"h5app/#/act\",\"isRead\":0,\"createTime\":1700000000000},"
                + "{\"title\":\"旧活动\",\"content\":\"已结束\",\"isRead\":1,\"createTime\":1600000000000}]}");
        MessageActivity screen = open(2, "活动消息");

        RecordedRequest request = request(MESSAGES);
        assertEquals("2", query(request, "msgGroupType"));
        assertEquals("1", query(request, "pageNum"));
        assertEquals("20", query(request, "pageSize"));
        RecyclerView list = screen.findViewById(R.id.rv);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("五一活动", text(row(list, 0), R.id.tv_tiltle));
        assertEquals("报名开始", text(row(list, 0), R.id.tv_content));
        assertEquals("h5app/#/act", text(row(list, 0), R.id.tv_linkurl));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_linkurl).getVisibility());
        // A delta of 0 demands exactly 0.5.
        assertEquals(0.5f, row(list, 1).findViewById(R.id.lin_item).getAlpha(), 0f);

        // Clicking the linked row must open the web page activity with linkUrl as its url extra.
        row(list, 0).findViewById(R.id.lin_item).performClick();
        assertEquals("h5app/#/act", nextStarted(screen, AcceptH5Activity.class).getStringExtra("url"));
    }

    @Test
    public void theDynamicGroupListsCommentsOnMoments() throws Exception {
        loginSingleCoach();
        server.ok(MOMENTS, "{\"dataList\":[{\"name\":\"张三丰\",\"msgStr\":\"赞了你的动态\","
                + "\"dynamicContent\":\"今日训练\",\"createTime\":\"2024-01-02\",\"clockId\":\"c1\"}]}");
        MessageActivity screen = open(4, "动态消息");

        JSONObject body = body(request(MOMENTS));
        assertEquals("", body.getString("lastDataId"));
        assertEquals(20, body.getInt("pageSize"));
        RecyclerView list = screen.findViewById(R.id.rv);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("张三丰", text(row(list, 0), R.id.tv_name));
        assertEquals("赞了你的动态", text(row(list, 0), R.id.tv_reply_content));
        assertEquals("今日训练", text(row(list, 0), R.id.tv_moment_content));
    }

    /**
     * The intent comes from the helper the app uses, so the extras under test are the ones that
     * helper sets.
     */
    private MessageActivity open(int type, String name) {
        Intent intent = SingleBuildIntentUtils.messageDetailActivity(app, type, name);
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }
}
