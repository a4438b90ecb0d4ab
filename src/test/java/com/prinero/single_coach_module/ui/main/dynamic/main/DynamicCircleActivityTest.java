/*
 * Drives the coach's dynamic-circle screens under Robolectric against a scripted HTTP server. Each
 * test logs in, stubs the endpoints the screen will call, builds the activity, and then checks
 * both the recorded requests and the rendered rows. The first test reaches the coach's own feed
 * through the router and checks that an unread-message header sits above the posts. The other two
 * open a single member's circle with a wxId extra and cover like, comment and reply, plus the
 * server's hidden-circle error. Stubs are registered before building because the first list
 * request is checked right after setup.
 */
package com.prinero.single_coach_module.ui.main.dynamic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import androidx.activity.ComponentActivity;
import com.prinero.single_coach_module.ui.main.dynamic.message_list.DynamicCircleMessagesActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.VipDynamicActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

/** The member circle, a member's check-ins, likes, comments and replies. */
public class DynamicCircleActivityTest extends SingleTestCase {
    /**
     * Endpoint for one member's circle; the coach's own feed in the first test uses the separate
     * dynamicList path.
     */
    private static final String FEED = "/AloneCoachDynamic/memberDynamicList";
    /**
     * One check-in with a single comment: m1 is the commentId a reply must send back, and hasLike
     * starts false so the likes strip stays hidden until a like response flips it.
     */
    private static final String POST = "{\"clockId\":\"c1\",\"name\":\"Lily\",\"content\":\"跑步5公里\",\"clockType\":0,"
            + "\"clockTypeStr\":\"运动打卡\",\"createTime\":\"2024-05-01 08:00:00\",\"hasLike\":false,"
            + "\"commentList\":[{\"commentId\":\"m1\",\"commentMemberId\":\"u9\",\"name\":\"Tom\",\"content\":\"加油\"}]}";

    @Test
    public void theMemberDynamicToolListsTheCoachsFeedUnderItsUnreadBarWhichOpensTheMessages() throws Exception {
        loginSingleCoach();
        server.ok("/AloneCoachDynamic/dynamicList", "{\"records\":[" + POST + "]}");
        server.ok("/AloneCoachDynamic/topUnReadInfo", "{\"headUrlList\":[],\"newNum\":2}");
        ComponentActivity main = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Routing by the MEMBER_DYNAMIC tag from a bare host must start DynamicCircleActivity, and
        // the circle is then built from exactly the intent the router sent.
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.MEMBER_DYNAMIC, null, main.getLifecycle(), null);
        Intent intent = nextStarted(main, DynamicCircleActivity.class);

        DynamicCircleActivity circle = Robolectric.buildActivity(DynamicCircleActivity.class, intent).setup().get();
        JSONObject page = body(request("/AloneCoachDynamic/dynamicList"));
        assertEquals(1, page.getInt("pageNum"));
        // Page 1 with no wxUserId is what marks this as the coach's own feed rather than a
        // member's circle.
        assertFalse(page.has("wxUserId"));
        RecyclerView feed = circle.findViewById(R.id.recyclerView);
        // One record yields two items because position 0 is the unread header and position 1 is
        // the post, so the row indexes below depend on the header coming first.
        Await.until(() -> feed.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, circle.findViewById(R.id.lin_empty_replace).getVisibility());
        assertEquals("Lily", text(row(feed, 1), R.id.member_name));
        View unread = row(feed, 0);
        // The newNum of 2 from topUnReadInfo is what this label renders.
        assertEquals("2条新消息", text(unread, R.id.tv_message_num));
        unread.performClick();
        nextStarted(circle, DynamicCircleMessagesActivity.class);
    }

    @Test
    public void aMembersCircleListsHisCheckInsAndTheCoachLikesAndComments() throws Exception {
        loginSingleCoach();
        server.ok(FEED, "{\"records\":[" + POST + "]}");
        // The like response is the same post with hasLike true and one avatar, which is what makes
        // the likes strip appear afterwards.
        server.ok("/AloneCoachDynamic/addOrCancelLike", POST.replace("\"hasLike\":false",
                "\"hasLike\":true,\"likeHeadUrlList\":[\"h1.png\"]"));
        server.ok("/AloneCoachDynamic/addComment", POST);
        server.ok("/AloneCoachDynamic/addReply", POST);
        VipDynamicActivity activity = openMemberCircle();

        // The list call is a POST carrying the login token header, asks for page 1 of 20, and
        // passes the wxId extra from openMemberCircle as wxUserId.
        RecordedRequest list = request(FEED);
        assertEquals("POST", list.getMethod());
        assertEquals("token-1", list.getHeader("token"));
        JSONObject page = body(list);
        assertEquals(1, page.getInt("pageNum"));
        assertEquals(20, page.getInt("pageSize"));
        assertEquals("wx-9", page.getString("wxUserId"));
        RecyclerView feed = activity.findViewById(R.id.recyclerView);
        View post = row(feed, 0);
        assertEquals("Lily", text(post, R.id.member_name));
        assertEquals("跑步5公里", text(post, R.id.content));
        assertEquals(View.GONE, post.findViewById(R.id.ll_likes).getVisibility());

        // 赞
        post.findViewById(R.id.iv_comment_logo).performClick();
        // The praise button lives in a popup opened by the comment icon, so popup() is only read
        // after that click.
        popup().getContentView().findViewById(R.id.tv_praise).performClick();
        assertEquals("c1", query(request("/AloneCoachDynamic/addOrCancelLike"), "clockId"));
        // The row is looked up again instead of reusing post, since the list may rebind the item
        // once the like response arrives.
        Await.until(() -> row(feed, 0).findViewById(R.id.ll_likes).getVisibility() == View.VISIBLE);

        // 评论
        row(feed, 0).findViewById(R.id.iv_comment_logo).performClick();
        popup().getContentView().findViewById(R.id.tv_comment).performClick();
        // With the comment action chosen, the text goes to addComment keyed by the post's clockId.
        send(activity, "好样的");
        RecordedRequest comment = request("/AloneCoachDynamic/addComment");
        assertEquals("c1", query(comment, "clockId"));
        assertEquals("好样的", query(comment, "content"));

        // 回复 Tom
        withText(row(feed, 0).findViewById(R.id.comment_view), "Tom：加油").performClick();
        send(activity, "谢谢");
        RecordedRequest reply = request("/AloneCoachDynamic/addReply");
        assertEquals("m1", query(reply, "commentId"));
        assertEquals("谢谢", query(reply, "content"));
    }

    @Test
    public void aMemberWhoHidesHisCircleShowsThatInsteadOfAList() throws Exception {
        loginSingleCoach();
        // Status 801 makes the screen show its own hidden-circle notice rather than the server's
        // message, swap the list for the empty view and hide the share-card button.
        server.on(FEED, 801, "已屏蔽", "null");
        VipDynamicActivity activity = openMemberCircle();

        Await.until(() -> activity.findViewById(R.id.lin_empty_replace).getVisibility() == View.VISIBLE);
        assertEquals("该学员已屏蔽动态", ((EmptyView) activity.findViewById(R.id.empty_view)).getMsg());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_share_mycard).getVisibility());
    }

    private VipDynamicActivity openMemberCircle() {
        // The wxId extra is the value that reaches the list request as wxUserId.
        Intent intent = new Intent(app, VipDynamicActivity.class).putExtra("wxId", "wx-9");
        return Robolectric.buildActivity(VipDynamicActivity.class, intent).setup().get();
    }


    /**
     * Fills the activity's bottom input panel and presses send, so the text goes to whichever
     * comment or reply target the previous click selected.
     */
    private static void send(VipDynamicActivity activity, String message) {
        View panel = activity.findViewById(R.id.edit_panel);
        ((EditText) panel.findViewById(R.id.et_comment)).setText(message);
        panel.findViewById(R.id.btn_send).performClick();
    }
}
