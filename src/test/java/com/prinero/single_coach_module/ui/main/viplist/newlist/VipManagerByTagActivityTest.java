/*
 * Drives the tag-filtered member screen in Robolectric against a stubbed server. Each test logs in
 * a single coach, stubs the by-tag query, opens the screen with the intent a tag link builds, and
 * then checks what the list, title and empty view show. The open() helper always passes tag key
 * "lost" and tag type "2". The first test reads both values back from the request body.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.NewSingleVipDtailActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The members carrying a tag, as a tag link (report, push) opens them. */
public class VipManagerByTagActivityTest extends SingleTestCase {

    /**
     * The by-tag query path. Each test stubs it before open(), because setup() sends the query
     * while the screen starts.
     */
    static final String BY_TAG = "/aloneCoachMember/filterMemberListByTag";

    @Test
    public void listsTheTaggedMembersWhoOpenTheirDetails() throws Exception {
        loginSingleCoach();
        server.ok(BY_TAG, "{\"title\":\"流失学员\",\"memberList\":[{\"id\":\"m5\",\"name\":\"钱七\",\"phone\":\"13900000005\"}]}");
        VipManagerByTagActivity activity = open();

        JSONObject query = body(request(BY_TAG));
        assertEquals("lost", query.getString("tagKey"));
        assertEquals("2", query.getString("tagType"));
        RecyclerView members = activity.findViewById(R.id.rv_tag);
        // One member in the answer gives an adapter count of two, so waiting for two is what shows
        // the member row is bound. Await.until fails the test if that count never comes.
        Await.until(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        assertEquals("流失学员", text(activity.getWindow().getDecorView(), R.id.tv_tag_name));
        assertEquals("钱七", text(row(members, 0), R.id.tv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        // Tapping the row's click area starts the detail screen with the member's id as the "id"
        // extra, so "m5" comes straight from the answer.
        row(members, 0).findViewById(R.id.item_click).performClick();
        assertEquals("m5", nextStarted(activity, NewSingleVipDtailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aTagWithoutMembersShowsTheEmptyView() {
        loginSingleCoach();
        server.ok(BY_TAG, "{\"title\":\"流失学员\",\"memberList\":[]}");
        VipManagerByTagActivity activity = open();

        // An empty memberList must turn the empty view visible; the wait is the whole assertion.
        Await.until(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTagAnsweredWithoutATitleStillListsItsMembers() {
        loginSingleCoach();
        server.ok(BY_TAG, "{\"memberList\":[{\"id\":\"m5\",\"name\":\"钱七\"}]}");
        VipManagerByTagActivity activity = open();

        RecyclerView members = activity.findViewById(R.id.rv_tag);
        Await.until(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        // An answer without "title" still fills the list and leaves the tag name text as an empty
        // string.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_tag_name));
    }

    /** The screen as a "memberTag" link opens it. */
    private VipManagerByTagActivity open() {
        // setup() takes the activity through create, start and resume, and that is what sends the
        // by-tag query checked above.
        return Robolectric.buildActivity(VipManagerByTagActivity.class,
                SingleBuildIntentUtils.vipManagerByTag(app, "lost", "2")).setup().get();
    }
}
