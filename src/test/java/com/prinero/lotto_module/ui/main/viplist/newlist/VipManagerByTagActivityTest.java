/*
 * Checks VipManagerByTagActivity, the list of members under a system tag. A memberTag link carries
 * tagKey and tagType into the screen, which sends both in its BY_TAG query and shows the answer's
 * title and members. The other tests cover the answer's shapes: an empty list and a null list both
 * show emptyView, and a missing title leaves tv_tag_name empty while the members are still listed.
 * open builds the screen with the same extras without going through the link.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** The members carrying a system tag, as a tag link (report, push) opens them. */
public class VipManagerByTagActivityTest extends CoachAppTestCase {

    static final String BY_TAG = "/aloneCoachMember/filterMemberListByTag";

    @Test
    public void theTagLinkListsTheTaggedMembersWhoOpenTheirDetails() throws Exception {
        loginLotto();
        server.ok(BY_TAG, "{\"title\":\"流失学员\",\"memberList\":[{\"id\":\"m5\",\"name\":\"钱七\",\"phone\":\"13900000005\"}]}");
        openLink("target=memberTag&tagKey=lost&tagType=2");
        Intent open = started(VipManagerByTagActivity.class);
        // tagType travels as a string; the query below sends "2".
        assertEquals("lost", open.getStringExtra("tagKey"));
        VipManagerByTagActivity activity = launch(VipManagerByTagActivity.class, open);

        JSONObject query = body(request(BY_TAG));
        assertEquals("lost", query.getString("tagKey"));
        assertEquals("2", query.getString("tagType"));
        RecyclerView members = activity.findViewById(R.id.rv_tag);
        // The adapter may be null until the answer is handled, which the check allows for; one
        // member counts as two adapter items.
        Await.until(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        assertEquals("流失学员", text(activity.getWindow().getDecorView(), R.id.tv_tag_name));
        assertEquals("钱七", text(row(members, 0), R.id.tv_name));
        // emptyView stays hidden while there are members.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        row(members, 0).findViewById(R.id.item_click).performClick();
        assertEquals("m5", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void aTagWithoutMembersShowsTheEmptyView() {
        loginLotto();
        server.ok(BY_TAG, "{\"title\":\"流失学员\",\"memberList\":[]}");
        VipManagerByTagActivity activity = open();

        Await.until(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTagAnsweredWithANullMemberListShowsTheEmptyView() {
        loginLotto();
        // A null memberList is handled like an empty one, and the title is still shown.
        server.ok(BY_TAG, "{\"title\":\"流失学员\",\"memberList\":null}");
        VipManagerByTagActivity activity = open();

        Await.until(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals("流失学员", text(activity.getWindow().getDecorView(), R.id.tv_tag_name));
    }

    @Test
    public void aTagAnsweredWithoutATitleStillListsItsMembers() {
        loginLotto();
        server.ok(BY_TAG, "{\"memberList\":[{\"id\":\"m5\",\"name\":\"钱七\"}]}");
        VipManagerByTagActivity activity = open();

        RecyclerView members = activity.findViewById(R.id.rv_tag);
        Await.until(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        // A missing title shows as empty text.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_tag_name));
    }

    /** The screen with the extras a tag link gives it. */
    private VipManagerByTagActivity open() {
        return launch(VipManagerByTagActivity.class,
                new Intent(app, VipManagerByTagActivity.class).putExtra("tagKey", "lost").putExtra("tagType", "2"));
    }
}
