/*
 * Checks the member tab of the main screen. The tab's list starts with three fixed rows (the
 * recent members, the tag entry and the intentional members entry), followed by one row per
 * member. The side bar lists only the letters that have members. Members can be opened from a row
 * or from a recent avatar, and a long press offers delete. Deleting drops the member's row, and a
 * letter leaves the side bar only when its last member is gone. A member with a bound WeChat
 * account is never deleted.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.commonlib.widget.sidebar.SideBar;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.NewSingleVipDtailActivity;
import com.prinero.single_coach_module.ui.main.viplist.search.VipSearchActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The member tab, members grouped by letter with recent members, its two entries, and deleting. */
public class SingleVipGroupByLetterFragmentTest extends SingleTestCase {

    /**
     * Path of members by letter; the tab's request carries no keyword.
     */
    static final String LETTERS = "/aloneCoachMember/memberLetterGroupList";
    /**
     * Path read for the total of intentional members, which is shown in the entry row's title.
     */
    static final String MEMBERS = "/aloneCoachMember/memberList";
    /**
     * Path of the recently handled members shown in the first row.
     */
    static final String RECENT = "/aloneCoachMember/lastOperateMemberList";
    /**
     * Path of member deletion, with memberId sent as a query parameter.
     */
    static final String DELETE = "/coach/side/fuzzy/user/del";

    @Test
    public void theTabShowsRecentMembersTheTwoEntriesAndTheMembersByLetter() throws Exception {
        loginSingleCoach();
        answerMembers();
        SingleCoachMainActivity main = openMain();
        SingleVipGroupByLetterFragment tab = memberTab(main);
        RecyclerView list = list(tab);

        assertFalse(body(request(LETTERS)).has("keyword"));
        assertEquals(1, body(request(MEMBERS)).getInt("listType"));
        // Letter B has no members, so the side bar shows only A and Z.
        assertEquals(Arrays.asList("A", "Z"), letters(tab.requireView()));
        assertEquals("学员标签", text(row(list, 1), R.id.tv_title));
        assertEquals("安安", text(row(list, 3), R.id.tv_name));
        // Letter titles take no rows here: after the three fixed rows, 安安 is at 3, 阿宝 at 4 and 张三
        // at 5.
        assertEquals("张三", text(row(list, 5), R.id.tv_name));

        row(list, 3).findViewById(R.id.item_click).performClick();
        assertEquals("m1", nextStarted(main, NewSingleVipDtailActivity.class).getStringExtra("id"));
        RecyclerView recent = row(list, 0).findViewById(R.id.rv_recent);
        row(recent, 0).findViewById(R.id.iv_header).performClick();
        assertEquals("m2", nextStarted(main, NewSingleVipDtailActivity.class).getStringExtra("id"));
        row(list, 1).findViewById(R.id.item_click).performClick();
        // The tag entry opens the groups with fromType 2, and search opens with searchType 0.
        assertEquals(2, nextStarted(main, AllVipGroupInfoActivity.class).getIntExtra("fromType", -1));
        row(list, 2).findViewById(R.id.item_click).performClick();
        nextStarted(main, IntentionalVipListActivity.class);
        tab.requireView().findViewById(R.id.view_search).performClick();
        assertEquals(0, nextStarted(main, VipSearchActivity.class).getIntExtra("searchType", -1));
    }

    @Test
    public void aLetterLeavesTheSideBarOnlyWithTheLastMemberFiledUnderIt() throws Exception {
        loginSingleCoach();
        answerMembers();
        server.ok(DELETE, "{}");
        SingleVipGroupByLetterFragment tab = memberTab(openMain());
        RecyclerView list = list(tab);

        // Row 4 is 阿宝 (m2); 安安 is still filed under A, so the side bar still shows A and Z.
        delete(list, 4);
        assertEquals("m2", query(request(DELETE), "memberId"));
        Await.until(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("A", "Z"), letters(tab.requireView()));

        // Row 3 is 安安 (m1), the last member under A, so A leaves the side bar and 张三 moves up to
        // row 3.
        delete(list, 3);
        assertEquals("m1", query(request(DELETE), "memberId"));
        Await.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("张三", text(row(list, 3), R.id.tv_name));
        assertEquals(Arrays.asList("Z"), letters(tab.requireView()));
    }

    @Test
    public void aMemberBoundToWeChatIsNotDeleted() throws Exception {
        loginSingleCoach();
        answerMembers();
        RecyclerView list = list(memberTab(openMain()));

        // 张三 has a wxUserId, so picking delete shows a toast and no delete request is sent.
        row(list, 5).findViewById(R.id.item_click).performLongClick();
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals("该学员已绑定微信，无法删除！", ShadowToast.getTextOfLatestToast());
        assertFalse(received(DELETE));
    }

    private void answerMembers() {
        server.ok(LETTERS, "[{\"title\":\"A\",\"groupDatas\":[{\"id\":\"m1\",\"name\":\"安安\",\"phone\":\"13800000001\","
                + "\"gender\":1},{\"id\":\"m2\",\"name\":\"阿宝\",\"gender\":2}]},{\"title\":\"B\",\"groupDatas\":[]},"
                + "{\"title\":\"Z\",\"groupDatas\":[{\"id\":\"m3\",\"name\":\"张三\",\"wxUserId\":\"wx3\"}]}]");
        // The total of 5 fills the intentional entry's title as "潜在客户(5)", while its records are
        // not used by this tab.
        server.ok(MEMBERS, "{\"total\":5,\"records\":[]}");
        server.ok(RECENT, "{\"dataList\":[{\"id\":\"m2\",\"name\":\"阿宝\"}]}");
    }

    private SingleCoachMainActivity openMain() {
        return Robolectric.buildActivity(SingleCoachMainActivity.class, new Intent(app, SingleCoachMainActivity.class))
                .setup().get();
    }

    /** Opens the member tab and waits for its list: recent row, two entries, three members. */
    private static SingleVipGroupByLetterFragment memberTab(SingleCoachMainActivity main) {
        BottomNavigationView tabs = main.findViewById(R.id.bnve);
        // Switching to the member tab adds its fragment; the looper is idled so that the fragment
        // is attached before it is searched for.
        tabs.setSelectedItemId(R.id.menu_vip);
        ShadowLooper.idleMainLooper();
        SingleVipGroupByLetterFragment tab = null;
        // If several instances were attached, the last one would be kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SingleVipGroupByLetterFragment) {
                tab = (SingleVipGroupByLetterFragment) fragment;
            }
        }
        RecyclerView list = tab.requireView().findViewById(R.id.rv_viplist);
        // Six rows and the filled entry title mean all three answers have been applied.
        Await.until(() -> list.getAdapter().getItemCount() == 6
                && "潜在客户(5)".equals(text(row(list, 2), R.id.tv_title)));
        return tab;
    }

    private static RecyclerView list(SingleVipGroupByLetterFragment tab) {
        return tab.requireView().findViewById(R.id.rv_viplist);
    }

    /** Long-presses the member, picks delete in the popup and confirms. */
    private void delete(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.item_click).performLongClick();
        // Delete is chosen in the popup and then confirmed in a dialog; the request is sent only
        // after the confirm.
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
    }

    /** The letters of the side bar, read the way a finger sliding down it shows them. */
    private static List<String> letters(View screen) {
        SideBar bar = screen.findViewById(R.id.sidebar);
        TextView hint = screen.findViewById(R.id.sidebar_text);
        // A zero height would leave the loop without a single move, so the bar must already be
        // laid out.
        assertTrue(bar.getHeight() > 0);
        List<String> letters = new ArrayList<>();
        long time = SystemClock.uptimeMillis();
        // The touch starts at the top of the bar and moves down one pixel at a time at a fixed x.
        // The hint text is read after each move, and a letter is added only when it differs from
        // the last one kept. This gives each letter once, in order from top to bottom.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 0, 0));
        letters.add(hint.getText().toString());
        for (int y = 1; y < bar.getHeight(); y++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 5, y, 0));
            String letter = hint.getText().toString();
            if (!letter.equals(letters.get(letters.size() - 1))) {
                letters.add(letter);
            }
        }
        // Lifting the finger ends the gesture, so the bar is not left in a touched state.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, bar.getHeight() - 1, 0));
        return letters;
    }
}
