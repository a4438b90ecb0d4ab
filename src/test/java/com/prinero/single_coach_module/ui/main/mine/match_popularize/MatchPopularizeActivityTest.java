/*
 * Tests the match-promotion page, which each test opens directly. INFO is a format template whose
 * only slot is isAuth, so one reply serves a certified coach (1) and an uncertified coach (0). The
 * page reply, the recent-reward list and the /promotion/mypage status are queued before launch.
 * The invite and certify taps each send /promotion/mypage, and the tests check that request before
 * the result of the tap: the share popup, the qualification screen or the offline toast. One test
 * saves instance state while the poster dialog is open and writes that state to a Parcel.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.umeng.SharePopupWindow;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.ui.main.mine.income.UserIncomeActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The promotion page has no caller left in the app, so it opens on its own. */
public class MatchPopularizeActivityTest extends SingleTestCase {
    private static final String PAGE = "/gameAmbassador/share/enterAmbassadorPage";
    /**
     * The single %d fills isAuth; rankList is the last field, and its closing "}]}" is what the
     * poster test extends.
     */
    private static final String INFO = "{\"coachName\":\"王教练\",\"coachId\":\"c9\",\"promotionId\":\"p1\",\"isAuth\":%d,"
            + "\"inviteEnrollUsers\":3,\"brokerageAmt\":\"120\",\"showRanking\":1,\"rewardRules\":\"邀请一人奖40\","
            + "\"shareTitle\":\"来参赛\",\"shareSubTitle\":\"百万大奖\",\"sharePic\":\"s.png\","
            + "\"rankList\":[{\"rankNO\":1,\"name\":\"李四\",\"inviteCount\":8,\"income\":\"320\"}]}";

    @Test
    public void thePromotionPageShowsIncomeRankAndRecentRewardsAndSharesTheInvitation() throws Exception {
        loginSingleCoach();
        server.ok(PAGE, String.format(INFO, 1));
        server.ok("/gameAmbassador/share/rankingRollingList", "{\"dataList\":[{\"name\":\"张三丰\",\"income\":\"40\","
                + "\"timeStr\":\"1分钟前\"}]}");
        // Online status 1 with status 2 is the combination under which the invite tap leads to the
        // share popup.
        server.ok("/promotion/mypage", "{\"promotionOnlineStatus\":1,\"status\":2}");
        MatchPopularizeActivity page = Robolectric.setupActivity(MatchPopularizeActivity.class);

        assertEquals("token-1", request(PAGE).getHeader("token"));
        Await.until(() -> "王教练".equals(text(page.getWindow().getDecorView(), R.id.tv_name)));
        // inviteEnrollUsers 3 and brokerageAmt 120 are placed into the income sentence.
        assertEquals("成功邀请3人报名，获得120推广金", text(page.getWindow().getDecorView(), R.id.tv_invatate_income));
        // With isAuth 1, the certify strip stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rel_author).getVisibility());
        RecyclerView rank = page.findViewById(R.id.rv_rank);
        // A rank entry's income of 320 is shown with a plus sign.
        assertEquals("+320", text(row(rank, 0), R.id.tv_income));
        ViewFlipper recent = page.findViewById(R.id.viewFlipper);
        // The flipper fills only after the rolling-list reply, so the test waits for its single
        // child.
        Await.until(() -> recent.getChildCount() == 1);
        // Worked example: the three-character name keeps its first and last characters, and the
        // middle one becomes a star.
        assertEquals("张*丰", text(recent.getChildAt(0), R.id.tv_item_name));
        assertEquals("邀请好友报名成功，获得收入+40元", text(recent.getChildAt(0), R.id.tv_item_income));

        page.findViewById(R.id.btn_invitate).performClick();
        // Asserting the request shows that the invite tap consults the promotion status before
        // anything is shown.
        request("/promotion/mypage");
        // Both conditions are needed: the latest popup must be a SharePopupWindow, and it must
        // still be showing.
        Await.until(() -> shadowOf(app).getLatestPopupWindow() instanceof SharePopupWindow
                && shadowOf(app).getLatestPopupWindow().isShowing());
        page.findViewById(R.id.tv_jump_to_myincome).performClick();
        nextStarted(page, UserIncomeActivity.class);
    }

    /** Each poster page holds the promotion info, ranking included; the system keeps a saved page as a parcel. */
    @Test
    public void thePosterPagesWithTheRankingCanBeSaved() throws Exception {
        loginSingleCoach();
        // Worked example: the only "}]}" in INFO closes the rank list and the outer object, so the
        // replacement turns its end into "}],\"posterList\":[\"p1.png\"]}", which adds one poster.
        server.ok(PAGE, String.format(INFO, 1).replace("}]}", "}],\"posterList\":[\"p1.png\"]}"));
        server.ok("/promotion/mypage", "{\"promotionOnlineStatus\":1,\"status\":2}");
        ActivityController<MatchPopularizeActivity> controller = Robolectric.buildActivity(MatchPopularizeActivity.class).setup();
        controller.get().findViewById(R.id.btn_poster).performClick();
        // Waits until the dialog tagged "dialog" exists and has child fragments, that is, until
        // the poster pages are attached.
        Await.until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null
                && !controller.get().getSupportFragmentManager().findFragmentByTag("dialog").getChildFragmentManager().getFragments().isEmpty());

        Bundle state = new Bundle();
        // The activity is paused before its state is saved, following the lifecycle order, and the
        // bundle receives the state of every fragment.
        controller.pause().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing to the Parcel throws if any saved value cannot be parcelled; the test passes by
        // not throwing, so it has no assertion.
        state.writeToParcel(parcel, 0);
        // Returns the parcel to the pool, since only the write was under test.
        parcel.recycle();
    }

    @Test
    public void anUncertifiedCoachIsSentToCertifyAndAnOfflinePromotionSaysSo() throws Exception {
        loginSingleCoach();
        // isAuth 0 makes the certify strip visible with its certify label.
        server.ok(PAGE, String.format(INFO, 0));
        // Status 0 makes the invite tap show the offline toast instead of sharing.
        server.ok("/promotion/mypage", "{\"promotionOnlineStatus\":0,\"status\":0}");
        MatchPopularizeActivity page = Robolectric.setupActivity(MatchPopularizeActivity.class);
        Await.until(() -> page.findViewById(R.id.rel_author).getVisibility() == View.VISIBLE);
        assertEquals("去认证", text(page.getWindow().getDecorView(), R.id.tv_author));

        page.findViewById(R.id.tv_author).performClick();
        request("/promotion/mypage");
        // The certify tap sends the status request first and then starts the qualification screen.
        nextStarted(page, QualificationActivity.class);
        page.findViewById(R.id.btn_invitate).performClick();
        Await.toast("赛事推广大使功能已下线");
    }
}
