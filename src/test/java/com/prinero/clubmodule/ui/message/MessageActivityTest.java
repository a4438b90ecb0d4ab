/*
 * Reaches the business message list through the router, then checks its first-page request and the
 * row it renders.
 */
package com.prinero.clubmodule.ui.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;

import org.json.JSONObject;
import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;

public class MessageActivityTest extends ClubTestCase {
    private static final String MESSAGES = "/message/businessMessageQuery";

    /** The business messages of the club, first page. */
    @Test
    public void theBusinessMessagesAreListed() throws Exception {
        loginClub();
        server.ok(MESSAGES, "{\"pageNum\":1,\"records\":[{\"id\":\"1\",\"title\":\"新会员\",\"content\":\"张三办理了年卡\","
                + "\"createTime\":\"2025-01-02 10:00\"}]}");
        // nextStarted confirms that the router path resolves to MessageActivity, and the screen is
        // then launched with that same intent.
        ARouter.getInstance().build("/test/message").navigation();
        Intent intent = nextStarted();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity activity = launch(MessageActivity.class, intent);

        RecordedRequest request = request(MESSAGES);
        // The request carries the token saved by loginClub, and its JSON body asks for page 1 with
        // 10 rows.
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = json(request);
        assertEquals(1, body.getInt("pageNum"));
        assertEquals(10, body.getInt("pageSize"));
        RecyclerView list = activity.findViewById(R.id.rv);
        View row = row(list, 0);
        assertEquals("新会员", text(row, R.id.tv_title));
        assertEquals("张三办理了年卡", text(row, R.id.tv_content));
        assertEquals("2025-01-02 10:00", text(row, R.id.tv_time));
        // With one record listed, the empty view stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
