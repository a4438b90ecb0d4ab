/*
 * Covers the member tab of LottoMainActivity. A LETTERS load, plus the RECENT and MEMBERS answers,
 * fills a list with a recent-member strip, a tag entry, a potential-customer entry titled with
 * MEMBERS' total, and the members in letter order, next to a side bar of letters. memberTab
 * switches the bottom navigation to the tab and waits until all six items and the potential title
 * are bound, which fixes the positions: 0 recent, 1 tags, 2 potential, 3 and 4 under A, 5 under Z.
 * delete drives the long-press popup and the confirm dialog. letters reads the side bar by sliding
 * a touch down it.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.commonlib.widget.sidebar.SideBar;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.lotto_module.ui.main.viplist.search.VipSearchActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The member tab, members grouped by letter with recent members and the two entries above. */
public class SingleVipGroupByLetterFragmentTest extends CoachAppTestCase {

    static final String LETTERS = "/aloneCoachMember/memberLetterGroupList";
    static final String MEMBERS = "/aloneCoachMember/memberList";
    static final String RECENT = "/aloneCoachMember/lastOperateMemberList";
    static final String DELETE = "/coach/side/fuzzy/user/del";
    static final String ACCESS_LOG = "/syslog/addAccessLog";

    @Test
    public void theTabShowsRecentMembersTheTwoEntriesAndTheMembersByLetter() throws Exception {
        loginLotto();
        answerMembers();
        LottoMainActivity main = openLink("target=none");
        SingleVipGroupByLetterFragment tab = memberTab(main);
        RecyclerView list = list(tab);

        // The tab's LETTERS query carries no keyword; keyword searches go through the search
        // screen.
        assertFalse(body(request(LETTERS)).has("keyword"));
        JSONObject potential = body(request(MEMBERS));
        // The MEMBERS call with listType 1 only supplies the potential entry's count: total 5
        // gives "潜在客户(5)", and its empty records are not listed.
        assertEquals(1, potential.getInt("listType"));
        // B is answered with no members and is left out, so the side bar shows only letters that
        // hold members.
        assertEquals(Arrays.asList("A", "Z"), letters(tab.requireView()));
        assertEquals("学员标签", text(row(list, 1), R.id.tv_title));
        assertEquals("安安", text(row(list, 3), R.id.tv_name));
        assertEquals("13800000001", text(row(list, 3), R.id.tv_phone));
        assertEquals("张三", text(row(list, 5), R.id.tv_name));

        row(list, 3).findViewById(R.id.item_click).performClick();
        assertEquals("m1", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
        RecyclerView recent = row(list, 0).findViewById(R.id.rv_recent);
        // The recent strip's avatar opens the same detail screen, here for m2 from the RECENT
        // answer.
        row(recent, 0).findViewById(R.id.iv_header).performClick();
        assertEquals("m2", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
        // Each entry opens its own list: the tags, and the potential customers.
        row(list, 1).findViewById(R.id.item_click).performClick();
        // The tag entry passes fromType 2 to the tag list; the default of -1 makes a missing extra
        // fail the check.
        assertEquals(2, started(AllVipGroupInfoActivity.class).getIntExtra("fromType", -1));
        row(list, 2).findViewById(R.id.item_click).performClick();
        started(IntentionalVipListActivity.class);
        tab.requireView().findViewById(R.id.view_search).performClick();
        // The search opened from this tab uses searchType 0; the potential customers' search uses
        // 1.
        assertEquals(0, started(VipSearchActivity.class).getIntExtra("searchType", -1));
    }

    /**
     * Deleting m2 (row 4) leaves m1 under A, so the bar keeps A. Deleting m1 then empties A, so
     * the bar drops it and 张三 moves up to row 3.
     */
    @Test
    public void aLetterLeavesTheSideBarOnlyWithTheLastMemberFiledUnderIt() throws Exception {
        loginLotto();
        answerMembers();
        server.ok(DELETE, "{}");
        SingleVipGroupByLetterFragment tab = memberTab(openLink("target=none"));
        RecyclerView list = list(tab);

        delete(list, 4);
        assertEquals("m2", request(DELETE).getRequestUrl().queryParameter("memberId"));
        // The item count falls from six to five only after the DELETE answer, so it is awaited
        // rather than asserted.
        Await.until(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("A", "Z"), letters(tab.requireView()));

        delete(list, 3);
        assertEquals("m1", request(DELETE).getRequestUrl().queryParameter("memberId"));
        Await.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("张三", text(row(list, 3), R.id.tv_name));
        assertEquals(Arrays.asList("Z"), letters(tab.requireView()));
    }

    /**
     * m3 carries a wxUserId, so the delete is refused with a toast before any confirm dialog, and
     * no DELETE request is sent.
     */
    @Test
    public void aMemberBoundToWeChatIsNotDeleted() throws Exception {
        loginLotto();
        answerMembers();
        RecyclerView list = list(memberTab(openLink("target=none")));

        row(list, 5).findViewById(R.id.item_click).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals("该学员已绑定微信，无法删除！", ShadowToast.getTextOfLatestToast());
        assertFalse(received(DELETE));
    }

    @Test
    public void theMemberTabOfTheCoachAppPostsNoAccessStatistic() throws Exception {
        loginLotto();
        answerMembers();
        LottoMainActivity main = openLink("target=none");
        // The main screen counts its workbench tab; the member tab's count is for login type 3.
        assertEquals("app_workbench", new org.json.JSONArray(request(ACCESS_LOG).getBody().readUtf8())
                .getJSONObject(0).getString("appModel"));
        memberTab(main);
        // Switching to the member tab adds no further access-log post.
        assertFalse(received(ACCESS_LOG));
    }

    private void answerMembers() {
        // Three letter groups: A with m1 (phone, gender 1) and m2 (gender 2, no phone), B empty,
        // and Z with m3, whose wxUserId blocks deleting.
        server.ok(LETTERS, "[{\"title\":\"A\",\"groupDatas\":[{\"id\":\"m1\",\"name\":\"安安\",\"phone\":\"13800000001\","
                + "\"gender\":1},{\"id\":\"m2\",\"name\":\"阿宝\",\"gender\":2}]},{\"title\":\"B\",\"groupDatas\":[]},"
                + "{\"title\":\"Z\",\"groupDatas\":[{\"id\":\"m3\",\"name\":\"张三\",\"wxUserId\":\"wx3\"}]}]");
        // total 5 only sets the potential entry's count; the empty records add no rows.
        server.ok(MEMBERS, "{\"total\":5,\"records\":[]}");
        // RECENT repeats m2, so the strip and the A group share a member.
        server.ok(RECENT, "{\"dataList\":[{\"id\":\"m2\",\"name\":\"阿宝\"}]}");
    }

    /** Opens the member tab and waits for its list: recent row, two entries, three members. */
    private static SingleVipGroupByLetterFragment memberTab(LottoMainActivity main) {
        BottomNavigationView tabs = main.findViewById(R.id.bnve);
        tabs.setSelectedItemId(R.id.menu_vip);
        ShadowLooper.idleMainLooper();
        SingleVipGroupByLetterFragment tab = null;
        // The last SingleVipGroupByLetterFragment found is kept; if none is found, tab stays null
        // and requireView below fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SingleVipGroupByLetterFragment) {
                tab = (SingleVipGroupByLetterFragment) fragment;
            }
        }
        RecyclerView list = tab.requireView().findViewById(R.id.rv_viplist);
        // The item count alone is not enough, because the potential title comes from a separate
        // MEMBERS answer; the wait also holds until row 2 shows that count.
        Await.until(() -> list.getAdapter().getItemCount() == 6
                && list.findViewHolderForAdapterPosition(2) != null
                && "潜在客户(5)".equals(text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tv_title)));
        return tab;
    }

    private static RecyclerView list(SingleVipGroupByLetterFragment tab) {
        return tab.requireView().findViewById(R.id.rv_viplist);
    }

    /** Long-presses the member, picks delete in the popup and confirms. */
    private void delete(RecyclerView list, int position) {
        // The popup's delete does not act at once; the confirm dialog from commonlib must also be
        // clicked.
        row(list, position).findViewById(R.id.item_click).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
    }

    /** The letters of the side bar, read the way a finger sliding down it shows them. */
    private static List<String> letters(View screen) {
        // Presses at the top of the bar, then moves down one pixel at a time, adding the hint text
        // whenever it changes. Each letter is therefore recorded once, in top-to-bottom order; x 5
        // keeps the touch inside the bar.
        SideBar bar = screen.findViewById(R.id.sidebar);
        TextView hint = screen.findViewById(R.id.sidebar_text);
        List<String> letters = new ArrayList<>();
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 0, 0));
        letters.add(hint.getText().toString());
        for (int y = 1; y < bar.getHeight(); y++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 5, y, 0));
            String letter = hint.getText().toString();
            if (!letter.equals(letters.get(letters.size() - 1))) {
                letters.add(letter);
            }
        }
        // ACTION_UP ends the gesture begun with ACTION_DOWN.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, bar.getHeight() - 1, 0));
        // A zero height would skip the loop and leave only the first hint in the list, so the
        // height is checked.
        assertTrue(bar.getHeight() > 0);
        return letters;
    }
}
