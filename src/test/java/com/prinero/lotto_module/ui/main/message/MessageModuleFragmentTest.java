/*
 * Tests the messages tab of the main screen. Each test launches LottoMainActivity, selects
 * menu_msg on the bottom navigation, idles the looper and finds MessageModuleFragment with tab().
 * Group rows are built by group(). The first test checks each row's name and latest content, the
 * tv_tip on a row with pending messages, and the tab badge. It also checks that a type-2 row opens
 * MessageActivity with type and name extras and that the type-5 row opens PPXiaoMiActivity. With
 * no groups, the empty view shows and no badge count is set.
 */
package com.prinero.lotto_module.ui.main.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.PPXiaoMiActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The messages tab, its message groups and what each opens. */
public class MessageModuleFragmentTest extends CoachAppTestCase {

    static final String GROUPS = "/message/getBusinessMessageGroup";

    @Test
    public void theTabListsTheGroupsMarksUnreadOnesAndOpensEach() throws Exception {
        loginLotto();
        server.ok(GROUPS, "["
                + group(1, "系统消息", "欢迎加入", 0, "[]") + ","
                + group(2, "活动消息", "新活动上线", 3, "[]") + ","
                + group(5, "小秘", "", 2, "[{\"content\":\"完成今日打卡\"}]") + "]");
        LottoMainActivity main = Robolectric.buildActivity(LottoMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_msg);
        // Idling lets the tab switch attach the fragment before tab() searches for it.
        ShadowLooper.idleMainLooper();
        RecyclerView groups = tab(main).findViewById(R.id.rv_msg);

        // Groups load asynchronously, so the row count is polled before any row is read.
        Await.until(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals("系统消息", text(row(groups, 0), R.id.tv_module));
        assertEquals("欢迎加入", text(row(groups, 0), R.id.tv_msg_content));
        assertEquals("新活动上线", text(row(groups, 1), R.id.tv_msg_content));
        assertEquals("乐途小秘", text(row(groups, 2), R.id.tv_module));
        assertEquals("完成今日打卡", text(row(groups, 2), R.id.tv_msg_content));
        assertEquals(View.VISIBLE, row(groups, 2).findViewById(R.id.tv_tip).getVisibility());
        // A pending message outside the assistant marks the messages tab.
        Await.until(() -> main.getMineTabBadgeView() != null && main.getMineTabBadgeView().getBadgeNumber() == -1);

        row(groups, 1).performClick();
        Intent list = started(MessageActivity.class);
        assertEquals(2, list.getIntExtra(MessageActivity.Companion.getEXTRA_GROUP_TYPE(), 0));
        assertEquals("活动消息", list.getStringExtra(MessageActivity.Companion.getEXTRA_GROUP_NAME()));
        // The type-5 row opens a different activity from the ordinary groups, not MessageActivity.
        row(groups, 2).performClick();
        started(PPXiaoMiActivity.class);
    }

    @Test
    public void withNoGroupsTheTabShowsItsEmptyView() throws Exception {
        loginLotto();
        server.ok(GROUPS, "[]");
        LottoMainActivity main = Robolectric.buildActivity(LottoMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_msg);
        ShadowLooper.idleMainLooper();
        View tab = tab(main);

        Await.until(() -> tab.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        // A missing badge view counts as 0, so the check passes whether the badge was never
        // created or holds zero.
        assertEquals(0, main.getMineTabBadgeView() == null ? 0 : main.getMineTabBadgeView().getBadgeNumber());
    }

    /**
     * Builds one group as JSON by plain concatenation. Nothing is escaped, so names and contents
     * must not contain quotes, and tasks must already be a JSON array.
     */
    private static String group(int type, String name, String last, int pending, String tasks) {
        return "{\"msgGroupType\":" + type + ",\"msgGroupName\":\"" + name + "\",\"theLastMsgContent\":\""
                + last + "\",\"pendingNum\":" + pending + ",\"integralTaskItem\":" + tasks + "}";
    }

    /**
     * Scans the attached fragments for the messages tab and fails the test if it is not attached.
     */
    private static View tab(LottoMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageModuleFragment) {
                return f.requireView();
            }
        }
        throw new AssertionError("no messages tab");
    }
}
