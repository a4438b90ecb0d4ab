/*
 * Covers the follows list and the fans list. PERSON is a template whose one slot is focusType, and
 * that value picks the row's follow label. MineAttentionActivity gets a user_id extra and lists
 * whom that coach follows; MineFansActivity is opened without extras. A tap on tv_focus posts
 * focusOrCancel with the person's id and a type. The focusType in the reply then sets the new
 * label.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_attention;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.mine.mine_fans.MineFansActivity;
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

/** The coaches one follows and one's fans, followed and unfollowed from the lists. */
public class MineAttentionActivityTest extends SingleTestCase {
    /**
     * Worked example: focusType 1 is shown as followed, 0 as the plus-follow label, and 2 as
     * mutual.
     */
    private static final String PERSON = "{\"userId\":\"s1\",\"name\":\"Lily\",\"createTime\":\"2024-05-01 08:00:00\","
            + "\"focusType\":%d,\"identType\":-1,\"myself\":false}";

    @Test
    public void aCoachsFollowsListTheCoachesHeFollowsAndTheCoachUnfollowsOne() throws Exception {
        loginSingleCoach();
        server.ok("/CPDynamic/focusList", "{\"dataList\":[" + String.format(PERSON, 1) + "]}");
        server.ok("/CPDynamic/focusOrCancel", "{\"focusType\":0,\"userId\":\"s1\"}");
        // The user_id extra is sent as watchUserId in the list request.
        Intent intent = new Intent(app, MineAttentionActivity.class).putExtra("user_id", "coach-2");
        MineAttentionActivity activity = Robolectric.buildActivity(MineAttentionActivity.class, intent).setup().get();

        RecordedRequest list = request("/CPDynamic/focusList");
        assertEquals("token-1", list.getHeader("token"));
        JSONObject page = body(list);
        assertEquals("coach-2", page.getString("watchUserId"));
        // The first page has an empty lastDataId cursor and 20 rows per page.
        assertEquals("", page.getString("lastDataId"));
        assertEquals(20, page.getInt("pageSize"));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        View person = row(rows, 0);
        assertEquals("Lily", text(person, R.id.tv_name));
        assertEquals("√ 已关注", text(person, R.id.tv_focus));

        person.findViewById(R.id.tv_focus).performClick();
        JSONObject unfollow = body(request("/CPDynamic/focusOrCancel"));
        assertEquals("s1", unfollow.getString("beFocusUserId"));
        // Type 1 is sent when the tapped person is already followed, and 0 when they are not.
        assertEquals(1, unfollow.getInt("type"));
        // The label changes only after the reply arrives, where focusType 0 gives the plus-follow
        // label, hence the wait.
        Await.until(() -> "+ 关注".equals(text(row(rows, 0), R.id.tv_focus)));
        row(rows, 0).performClick();
        // A tap on the row body, not on the label, opens that person's home page with their id.
        assertEquals("s1", nextStarted(activity, FitnessCoachHomeAcitivity.class).getStringExtra("user_id"));
    }

    @Test
    public void theCoachsFansListFollowsBack() throws Exception {
        loginSingleCoach();
        server.ok("/CPDynamic/fansList", "{\"dataList\":[" + String.format(PERSON, 0) + "]}");
        server.ok("/CPDynamic/focusOrCancel", "{\"focusType\":2,\"userId\":\"s1\"}");
        MineFansActivity activity = Robolectric.setupActivity(MineFansActivity.class);

        // With no extra, watchUserId is sent as an empty string.
        assertEquals("", body(request("/CPDynamic/fansList")).getString("watchUserId"));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals("+ 关注", text(row(rows, 0), R.id.tv_focus));
        row(rows, 0).findViewById(R.id.tv_focus).performClick();
        JSONObject follow = body(request("/CPDynamic/focusOrCancel"));
        assertEquals("s1", follow.getString("beFocusUserId"));
        assertEquals(0, follow.getInt("type"));
        // The reply's focusType 2 turns the label into the mutual-follow label.
        Await.until(() -> "⇋ 互关".equals(text(row(rows, 0), R.id.tv_focus)));
    }
}
