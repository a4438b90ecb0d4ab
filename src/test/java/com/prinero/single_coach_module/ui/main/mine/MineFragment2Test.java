/*
 * Builds the main activity, switches to the Mine tab and checks the profile, VIP and performance
 * panels filled from three endpoints queued before launch. mineTab selects the tab, idles the
 * looper and returns the MineFragment2 view. item and names read the nested option lists, where
 * each row of the outer list holds its own inner list. The first test covers a coach under review
 * with VIP and performance data, including hiding the month figure and the screens each control
 * opens. The second covers an uncertified coach without VIP whose performance request fails.
 */
package com.prinero.single_coach_module.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity;
import com.prinero.single_coach_module.ui.main.mine.mine_fans.MineFansActivity;
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity;
import com.prinero.single_coach_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab, its profile header, counts, VIP state, month-performance panel and option groups. */
public class MineFragment2Test extends SingleTestCase {

    static final String MY_PAGE = "/promotion/mypage";
    static final String VIP_INFO = "/coach/VipOrder/getCoachVipInfo";
    static final String PERFORMANCE = "/homepage/homePerformanceData";

    @Test
    public void theTabShowsTheProfileTheCountsAndTheOptions() throws Exception {
        loginSingleCoach();
        // promotionShowStatus 1 adds the referral item to the first group, status 1 marks the
        // certification as under review, and the three counts fill attention, fans and likes.
        server.ok(MY_PAGE, "{\"nickName\":\"王教练\",\"focusCount\":3,\"fansCount\":15,\"likeCount\":42,"
                + "\"promotionShowStatus\":1,\"status\":1}");
        // A set expiry date must turn the VIP button into the renew label and show the VIP logo.
        server.ok(VIP_INFO, "{\"expireTime\":\"2027-01-01\"}");
        // topPerformance fills the month figure and its label, and each list item becomes one
        // panel row; the second row, sortKey course, is later clicked and must open the report on
        // the TYPE_ANALYSIS_HAOKE tab.
        server.ok(PERFORMANCE, "{\"topPerformance\":{\"title\":\"本月业绩(元)\",\"value\":\"8800\"},"
                + "\"homePerformanceItemList\":[{\"title\":\"成交金额\",\"value\":\"6600\",\"sortKey\":\"performance\"},"
                + "{\"title\":\"上课节数\",\"value\":\"12\",\"sortKey\":\"course\"}]}");
        SingleCoachMainActivity main = Robolectric.buildActivity(SingleCoachMainActivity.class).setup().get();
        View tab = mineTab(main);

        Await.until(() -> "王教练".equals(text(tab, R.id.tv_nick_name)));
        assertEquals("3", text(tab, R.id.tv_attention));
        assertEquals("15", text(tab, R.id.tv_fans));
        assertEquals("42", text(tab, R.id.tv_point));
        Await.until(() -> "前往续费".equals(text(tab, R.id.tv_renew)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_vip_logo).getVisibility());
        // The referral item joins the first group when the server shows it.
        assertEquals(List.of("资质认证", "邀请学员", "邀请教练", "好私教推荐官"), names(tab, 0));
        assertEquals(List.of("VIP会员", "我的收入", "我的合约"), names(tab, 1));
        assertEquals(List.of("专属客服", "账号安全", "设置"), names(tab, 2));
        // Item 0 of group 0 is the certification entry; its description reflects status 1.
        assertEquals("认证中", text(item(tab, 0, 0), R.id.tv_desc));

        Await.until(() -> "8800".equals(text(tab, R.id.tv_month_performance)));
        assertEquals("本月业绩(元)", text(tab, R.id.tv_month_performance_label));
        RecyclerView panel = tab.findViewById(R.id.rv_perfomance);
        assertEquals("成交金额", text(row(panel, 0), R.id.tv_name));
        assertEquals("6600", text(row(panel, 0), R.id.tv_value));
        // Hiding the figure keeps it for showing again.
        tab.findViewById(R.id.iv_watch).performClick();
        assertEquals("****", text(tab, R.id.tv_month_performance));
        tab.findViewById(R.id.iv_watch).performClick();
        assertEquals("8800", text(tab, R.id.tv_month_performance));
        row(panel, 1).findViewById(R.id.root).performClick();
        assertEquals(WorkAnalysisReportActivity.Companion.getTYPE_ANALYSIS_HAOKE(),
                nextStarted(main, WorkAnalysisReportActivity.class).getIntExtra("tabPosition", -1));

        tab.findViewById(R.id.ll_fans).performClick();
        nextStarted(main, MineFansActivity.class);
        tab.findViewById(R.id.iv_avatar).performClick();
        Intent profile = nextStarted(main, UserInfoActivity.class);
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(profile.getBooleanExtra("isSupplementInformation", true));
        // A certification under review opens the state page with that status.
        assertTrue(item(tab, 0, 0).performClick());
        // State 1 matches status 1 from the profile response.
        Intent state = nextStarted(main, CertificationStateActivity.class);
        assertEquals(1, state.getIntExtra(CertificationStateActivity.CERTIFICATION_STATE, -1));
    }

    @Test
    public void anUncertifiedCoachWithoutVipOrPerformanceIsSentToTheQualificationForm() throws Exception {
        loginSingleCoach();
        // Status 0 and promotionShowStatus 0 leave three items in the first group and mark the
        // certification as pending.
        server.ok(MY_PAGE, "{\"nickName\":\"王教练\",\"promotionShowStatus\":0,\"status\":0}");
        // A null expiry must show the buy-VIP label and make the logo invisible rather than gone.
        server.ok(VIP_INFO, "{\"expireTime\":null}");
        // A code-1 performance reply must show its message as a toast and leave the month figure
        // empty.
        server.on(PERFORMANCE, 1, "业绩暂不可用", "null");
        SingleCoachMainActivity main = Robolectric.buildActivity(SingleCoachMainActivity.class).setup().get();
        View tab = mineTab(main);

        Await.until(() -> "王教练".equals(text(tab, R.id.tv_nick_name)));
        assertEquals(List.of("资质认证", "邀请学员", "邀请教练"), names(tab, 0));
        assertEquals("待认证", text(item(tab, 0, 0), R.id.tv_desc));
        Await.until(() -> "办理VIP".equals(text(tab, R.id.tv_renew)));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.iv_vip_logo).getVisibility());
        Await.toast("业绩暂不可用");
        assertEquals("", text(tab, R.id.tv_month_performance));

        // For an uncertified coach, the header's certification entry opens the qualification form,
        // not the state page.
        tab.findViewById(R.id.rel_certification).performClick();
        nextStarted(main, QualificationActivity.class);
    }

    private static View mineTab(SingleCoachMainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_mine);
        ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment2) {
                return f.requireView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** The item at this position of an option group. */
    private static View item(View tab, int group, int position) {
        // The outer rv_item list has one row per group, and each row holds an inner list with the
        // same id, so searching from the row finds the inner list.
        RecyclerView items = row(tab.findViewById(R.id.rv_item), group).findViewById(R.id.rv_item);
        return row(items, position);
    }

    /**
     * Reads every item's tv_name in adapter order, so the list assertions also check item order.
     */
    private static List<String> names(View tab, int group) {
        RecyclerView items = row(tab.findViewById(R.id.rv_item), group).findViewById(R.id.rv_item);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(items, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
