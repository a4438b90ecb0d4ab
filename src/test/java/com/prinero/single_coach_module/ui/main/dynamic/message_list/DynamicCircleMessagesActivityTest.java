/*
 * Covers the unread-message list and the check-in detail screen it leads to. Loading the list
 * sends delMsg=true. Clicking a message fetches the detail by clockId before starting
 * DynamicCircleDetailActivity with that clockId, and the detail screen then loads it again itself,
 * so dynamicDetail is requested twice in the first test. On the detail screen the coach likes the
 * check-in and replies to a comment. In the second test, changing the comment's commentMemberId to
 * u1 turns the click into a delete menu, which the test names as the coach's own comment.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.dynamic.message_detail.DynamicCircleDetailActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

/** Unread circle messages lead to the check-in, where the coach likes, replies and deletes. */
public class DynamicCircleMessagesActivityTest extends SingleTestCase {
    /**
     * A diet check-in (clockType 1) whose clockTypeStr is shown in tip_type, with one comment m1
     * as the reply target.
     */
    private static final String DETAIL = "{\"clockId\":\"c1\",\"name\":\"Lily\",\"content\":\"跑步5公里\",\"clockType\":1,"
            + "\"clockTypeStr\":\"饮食打卡\",\"createTime\":\"2024-05-01 08:00:00\",\"hasLike\":false,"
            + "\"commentList\":[{\"commentId\":\"m1\",\"commentMemberId\":\"u9\",\"name\":\"Tom\",\"content\":\"加油\"}]}";

    @Test
    public void theUnreadMessagesLeadToTheCheckInWhereTheCoachLikesAndReplies() throws Exception {
        loginSingleCoach();
        server.ok("/AloneCoachDynamic/unReadList", "{\"dataList\":[{\"clockId\":\"c1\",\"name\":\"Tom\","
                + "\"content\":\"评论了你：加油\",\"createTime\":\"2024-05-01 09:00:00\"}]}");
        server.ok("/AloneCoachDynamic/dynamicDetail", DETAIL);
        server.ok("/AloneCoachDynamic/addOrCancelLike", DETAIL.replace("\"hasLike\":false",
                "\"hasLike\":true,\"likeHeadUrlList\":[\"h1.png\"]"));
        server.ok("/AloneCoachDynamic/addReply", DETAIL);
        DynamicCircleMessagesActivity messages = Robolectric.setupActivity(DynamicCircleMessagesActivity.class);

        // The list load asks for the messages to be cleared as it reads them.
        assertEquals("true", query(request("/AloneCoachDynamic/unReadList"), "delMsg"));
        View message = row(messages.findViewById(R.id.recyclerView), 0);
        assertEquals("Tom", text(message, R.id.member_name));
        assertEquals("评论了你：加油", text(message, R.id.tv_content));
        message.performClick();
        // The detail is fetched before the screen starts, and the started intent carries the same
        // clockId.
        assertEquals("c1", query(request("/AloneCoachDynamic/dynamicDetail"), "clockId"));
        Intent open = nextStarted(messages, DynamicCircleDetailActivity.class);
        assertEquals("c1", open.getStringExtra("clockId"));

        DynamicCircleDetailActivity detail = Robolectric.buildActivity(DynamicCircleDetailActivity.class, open).setup().get();
        RecordedRequest load = request("/AloneCoachDynamic/dynamicDetail");
        assertEquals("c1", query(load, "clockId"));
        assertEquals("token-1", load.getHeader("token"));
        // The header fills in only after the detail response, so it is polled and read from the
        // decor view.
        Await.until(() -> "Lily".equals(text(detail.getWindow().getDecorView(), R.id.member_name)));
        assertEquals("饮食打卡", text(detail.getWindow().getDecorView(), R.id.tip_type));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_likes).getVisibility());

        detail.findViewById(R.id.iv_comment_logo).performClick();
        popup().getContentView().findViewById(R.id.tv_praise).performClick();
        assertEquals("c1", query(request("/AloneCoachDynamic/addOrCancelLike"), "clockId"));
        // The like response adds an avatar with hasLike true, which shows the previously hidden
        // likes strip.
        Await.until(() -> detail.findViewById(R.id.ll_likes).getVisibility() == View.VISIBLE);

        withText(detail.findViewById(R.id.comment_view), "Tom：加油").performClick();
        // The detail screen's input is simple_edit, not the edit_panel used on the circle screen.
        View edit = detail.findViewById(R.id.simple_edit);
        ((EditText) edit.findViewById(R.id.et_comment)).setText("谢谢");
        edit.findViewById(R.id.btn_send).performClick();
        RecordedRequest reply = request("/AloneCoachDynamic/addReply");
        assertEquals("m1", query(reply, "commentId"));
        assertEquals("谢谢", query(reply, "content"));
    }

    @Test
    public void theCoachDeletesHisOwnCommentFromTheCheckIn() throws Exception {
        loginSingleCoach();
        // Making the comment author u1 changes what a click on the comment offers, from reply to
        // delete.
        server.ok("/AloneCoachDynamic/dynamicDetail", DETAIL.replace("\"commentMemberId\":\"u9\"", "\"commentMemberId\":\"u1\""));
        // The delete response is DETAIL with the whole commentList field cut out, so after the
        // delete the comment block is empty and ll_comment hides.
        server.ok("/AloneCoachDynamic/delComment", DETAIL.replace(",\"commentList\":[{\"commentId\":\"m1\",\"commentMemberId\":\"u9\","
                + "\"name\":\"Tom\",\"content\":\"加油\"}]", ""));
        Intent open = new Intent(app, DynamicCircleDetailActivity.class).putExtra("clockId", "c1");
        DynamicCircleDetailActivity detail = Robolectric.buildActivity(DynamicCircleDetailActivity.class, open).setup().get();
        // The comment must be rendered before it can be clicked, because the detail loads
        // asynchronously.
        Await.until(() -> withText(detail.findViewById(R.id.comment_view), "Tom：加油") != null);

        withText(detail.findViewById(R.id.comment_view), "Tom：加油").performClick();
        // Here the comment's popup offers delete, and the request sends the commentId rather than
        // the clockId.
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals("m1", query(request("/AloneCoachDynamic/delComment"), "commentId"));
        Await.until(() -> detail.findViewById(R.id.ll_comment).getVisibility() == View.GONE);
    }

}
