/*
 * Drives the Mine tab inside the main activity. The profile and performance paths get their
 * replies first. mineTab then switches the bottom navigation to Mine and returns the fragment's
 * view. The first test checks the header, the three menu groups, the performance panel and its
 * hide toggle, and navigation to the report, profile and settings screens; the header is reloaded
 * after a profile result. The second test turns the referral item off with promotionShowStatus 0
 * and gives the performance path a failed reply whose message is toasted.
 */
package com.prinero.lotto_module.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.mine.setting.SettingActivity;
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity;
import com.prinero.lotto_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab, its profile header, month-performance panel and menu. */
public class MineFragment2Test extends CoachAppTestCase {

    /**
     * The profile header source, asked again whenever the profile screen returns RESULT_OK.
     */
    static final String MY_PAGE = "/promotion/mypage";
    static final String PERFORMANCE = "/homepage/homePerformanceData";

    @Test
    public void theTabShowsTheProfileTheMonthPerformanceAndTheMenu() throws Exception {
        loginLotto();
        // promotionShowStatus 1 is what puts the referral item into the first menu group, as the
        // second test shows by setting it to 0.
        server.ok(MY_PAGE, "{\"nickName\":\"李教练\",\"serviceTimes\":\"120\",\"coachGrade\":\"A级\","
                + "\"promotionShowStatus\":1,\"status\":0}");
        server.ok(PERFORMANCE, "{\"topPerformance\":{\"title\":\"本月业绩(元)\",\"value\":\"8800\"},"
                + "\"homePerformanceItemList\":[{\"title\":\"成交金额\",\"value\":\"6600\",\"sortKey\":\"performance\"},"
                + "{\"title\":\"上课节数\",\"value\":\"12\",\"sortKey\":\"course\"}]}");
        // setup runs the main activity through create, start and resume, so its fragments are
        // attached before the tab switch.
        LottoMainActivity main = Robolectric.buildActivity(LottoMainActivity.class).setup().get();
        View tab = mineTab(main);

        // Profile data arrives asynchronously, so the test waits for the nickname before checking
        // the other header fields.
        Await.until(() -> "李教练".equals(text(tab, R.id.tv_nick_name)));
        assertEquals("120", text(tab, R.id.tv_service_times));
        assertEquals("A级", text(tab, R.id.tv_good_evaluation));
        // The referral item joins the first group when the server shows it.
        assertEquals(names(tab, 0), List.of("我的相册", "乐动推荐官"));
        assertEquals(names(tab, 1), List.of("我的合约"));
        assertEquals(names(tab, 2), List.of("专属客服", "账号安全", "设置"));

        // The performance reply is separate from the profile, so it needs its own wait.
        Await.until(() -> "8800".equals(text(tab, R.id.tv_month_performance)));
        assertEquals("本月业绩(元)", text(tab, R.id.tv_month_performance_label));
        RecyclerView panel = tab.findViewById(R.id.rv_perfomance);
        assertEquals("成交金额", text(row(panel, 0), R.id.tv_name));
        assertEquals("6600", text(row(panel, 0), R.id.tv_value));
        // Hiding the figure keeps it for showing again.
        tab.findViewById(R.id.iv_watch).performClick();
        // Hiding swaps the figure for four asterisks, and the next click restores the kept value
        // 8800.
        assertEquals("****", text(tab, R.id.tv_month_performance));
        tab.findViewById(R.id.iv_watch).performClick();
        assertEquals("8800", text(tab, R.id.tv_month_performance));

        // Row 1 is the item with sortKey course. Clicking it opens the report on the tab position
        // the report class exposes through its companion.
        row(panel, 1).findViewById(R.id.root).performClick();
        assertEquals(WorkAnalysisReportActivity.Companion.getTYPE_ANALYSIS_HAOKE(),
                started(WorkAnalysisReportActivity.class).getIntExtra("tabPosition", -1));
        tab.findViewById(R.id.iv_avatar).performClick();
        Intent profile = started(UserInfoActivity.class);
        // The default here is true, so the assertion passes only if the avatar click put false
        // into the extra.
        assertFalse(profile.getBooleanExtra("isSupplementInformation", true));
        // Back from the profile, the header shows the profile as saved there.
        server.ok(MY_PAGE, "{\"nickName\":\"大李\",\"serviceTimes\":\"120\",\"coachGrade\":\"A级\"}");
        // Delivering RESULT_OK for the profile intent makes the tab fetch the profile again, and
        // it gets the new name.
        shadowOf(main).receiveResult(profile, Activity.RESULT_OK, null);
        Await.until(() -> "大李".equals(text(tab, R.id.tv_nick_name)));
        // Group 2, position 2 is the settings item. click asserts that a listener handled the tap.
        click(item(tab, 2, 2));
        started(SettingActivity.class);
    }

    @Test
    public void aHiddenReferralItemLeavesTheMenuAndAFailedPanelSaysWhy() throws Exception {
        loginLotto();
        server.ok(MY_PAGE, "{\"nickName\":\"李教练\",\"promotionShowStatus\":0}");
        // A failed performance reply; its message is expected as a toast, and the monthly figure
        // stays empty.
        server.on(PERFORMANCE, 1, "业绩暂不可用", "null");
        View tab = mineTab(Robolectric.buildActivity(LottoMainActivity.class).setup().get());

        Await.until(() -> "李教练".equals(text(tab, R.id.tv_nick_name)));
        assertEquals(names(tab, 0), List.of("我的相册"));
        Await.toast("业绩暂不可用");
        assertEquals("", text(tab, R.id.tv_month_performance));
    }

    private static View mineTab(LottoMainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_mine);
        // The navigation switch commits a fragment transaction, so the main looper is idled before
        // the fragments are searched.
        ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment2) {
                return f.requireView();
            }
        }
        // Reached only if no MineFragment2 is attached after the switch.
        throw new AssertionError("no mine tab");
    }

    /** The item at this position of a menu group. */
    private static View item(View tab, int group, int position) {
        // The outer rv_item lists the groups, and each group row holds its own nested rv_item with
        // that group's items.
        RecyclerView items = row(tab.findViewById(R.id.rv_item), group).findViewById(R.id.rv_item);
        return row(items, position);
    }

    private static List<String> names(View tab, int group) {
        // Reads each item's tv_name in adapter order, so the lists compared above are
        // order-sensitive.
        RecyclerView items = row(tab.findViewById(R.id.rv_item), group).findViewById(R.id.rv_item);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(items, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a row with no action fails
        // here.
        assertTrue(view.performClick());
    }
}
