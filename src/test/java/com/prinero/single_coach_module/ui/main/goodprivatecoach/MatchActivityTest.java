/*
 * Drives the match web screens under Robolectric. Each test logs a coach in and opens
 * MatchActivity or MatchAboutVisitActivity, either through the app's tool router or straight from
 * an intent carrying a URL extra. It then calls bMatchMethod with the JSON the page would send.
 * The tests check that the web view loads the expected page with the token cookie set and
 * registers the activity itself as the bMatch JavaScript interface. They also check that each
 * bridge code starts a given screen with its extras, shows a toast, or opens a dialog. Started
 * screens are read one at a time through nextStarted, so each bridge call is checked before the
 * next one is made.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentActivity;
import com.prinero.single_coach_module.ui.main.mine.fitness_match_result.TeammateMatchActivity;
import com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity;
import com.prinero.single_coach_module.ui.main.mine.match_sencond.MatchSecondActivity;
import com.prinero.single_coach_module.ui.main.mine.point.lottery.LotteryActivity;
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MatchActivityTest extends SingleTestCase {

    @Test
    public void theMatchToolOpensTheGamesPageWithTheTokenAndItsBridgeOpensTheAppsScreens() throws Exception {
        loginSingleCoach();
        // GAME_INDEX with no data goes through the router from a real main screen, and the helper
        // returns the built activity rather than the intent.
        MatchActivity match = openFromTool(ActivityConstant.GAME_INDEX, null, MatchActivity.class);

        WebView webView = match.getWebViewFragment().getWebView();
        // The expected URL is a host plus the games route and a from query. The wait on the next
        // line polls until the shadow web view reports exactly this URL, so any change to the
        // route or the query makes it time out.
        String page = "https://h5app.coachapp.example/h5app/#/games?from=bapp";
        Await.until(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        // The cookie is read for the same page URL after the load has finished; token-1 is the
        // value the other tests also expect in request headers.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("bapp_token=token-1"));
        // assertSame proves that the activity object itself is registered under the name bMatch,
        // which is why the tests may call bMatchMethod on it directly.
        assertSame(match, shadowOf(webView).getJavascriptInterface("bMatch"));

        // Each call passes a JSON object whose code picks the target screen and whose params
        // become extras; for example, aid a1 arrives as the cpAreaId extra.
        match.bMatchMethod("{\"code\":\"matchDynamicList\",\"params\":{\"aid\":\"a1\"}}");
        assertEquals("a1", nextStarted(match, FitnessMomentActivity.class).getStringExtra("cpAreaId"));
        match.bMatchMethod("{\"code\":\"matchDynamicDetail\",\"params\":{\"clockId\":\"k1\"}}");
        assertEquals("k1", nextStarted(match, FitnessMomentDetailActivity.class).getStringExtra("moment_id"));
        match.bMatchMethod("{\"code\":\"myMatchList\",\"params\":{}}");
        nextStarted(match, FitnessMySignActivity.class);
        match.bMatchMethod("{\"code\":\"matchTeam\",\"params\":{\"enterId\":\"e1\"}}");
        assertEquals("e1", nextStarted(match, InvitateTeamActivity.class).getStringExtra("enterId"));
        // For teamDetail, only teamStatus reaches match_status as an int (1 here), while the ids
        // travel together inside a FitnessSignBean parcel.
        match.bMatchMethod("{\"code\":\"teamDetail\",\"params\":{\"enterId\":\"e1\",\"memberId\":\"m1\","
                + "\"promotionId\":\"p1\",\"status\":100,\"teamStatus\":1}}");
        Intent team = nextStarted(match, TeammateMatchActivity.class);
        assertEquals(1, team.getIntExtra("match_status", -1));
        FitnessSignBean sign = team.getParcelableExtra("fitness_sign_info");
        assertEquals("e1", sign.getEnterId());
        assertEquals("m1", sign.getMemberId());
        match.bMatchMethod("{\"code\":\"bMatchShowPersonalHomepage\",\"params\":{\"userId\":\"coach-2\"}}");
        assertEquals("coach-2", nextStarted(match, FitnessCoachHomeAcitivity.class).getStringExtra("user_id"));
        match.bMatchMethod("{\"code\":\"matchPointLottery\",\"params\":{}}");
        // matchPointLottery sends empty params, and the lottery screen receives a fixed relative
        // path.
        assertEquals("h5app/#/bapp/points-lottery", nextStarted(match, LotteryActivity.class).getStringExtra("path_url"));

        // The right-hand nav text comes from the common library's layout and is a native button
        // rather than a bridge code.
        match.findViewById(com.prinero.commonlib.R.id.nav_tv_right).performClick();
        nextStarted(match, MatchSecondActivity.class);
    }

    @Test
    public void payingTheSignUpFeeFromThePageNeedsWeChatSoNothingIsPaid() throws Exception {
        loginSingleCoach();
        MatchActivity match = open("h5app/#/games");
        match.bMatchMethod("{\"code\":\"matchPay\",\"params\":{\"enterId\":\"e1\",\"promotionId\":\"p1\",\"name\":\"杭州\","
                + "\"preOrderResponseDto\":{\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"pa\",\"prepayId\":\"pr\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}}}");

        assertEquals("未安装微信,请前往应用商店下载安装", ShadowToast.getTextOfLatestToast());
        // idleFor(700) lets delayed steps run first, so the null check that follows shows no
        // screen starts and the activity stays open even after the delay.
        idleFor(700);
        assertNull(shadowOf(match).getNextStartedActivity());
        assertFalse(match.isFinishing());
    }

    @Test
    public void aBridgeCodeThisVersionDoesNotKnowAsksToUpdate() throws Exception {
        loginSingleCoach();
        MatchActivity match = open("h5app/#/games");
        match.bMatchMethod("{\"code\":\"matchSomethingNew\",\"params\":{}}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("此版本无法提供该服务，请前往浏览器更新版本",
                text(dialog.getWindow().getDecorView(), com.prinero.commonlib.R.id.tv_content));
    }

    @Test
    public void theTaskPageOfAMatchAreaOpensWithTheAreaIdTheTokenAndTheSameBridge() throws Exception {
        loginSingleCoach();
        MatchAboutVisitActivity visit = openFromTool(ActivityConstant.FITNESS_MATCH_ABOUT_VISIT,
                "{\"areaId\":\"a1\"}", MatchAboutVisitActivity.class);

        WebView webView = visit.getWebViewFragment().getWebView();
        String page = "https://h5app.coachapp.example/h5app/#/games/task?aid=a1";
        Await.until(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(page).contains("bapp_token=token-1"));
        assertSame(visit, shadowOf(webView).getJavascriptInterface("bMatch"));
        visit.bMatchMethod("{\"code\":\"myMatchList\",\"params\":{}}");
        nextStarted(visit, FitnessMySignActivity.class);
    }

    /**
     * Routes through ArouterUtils from a set-up main screen, passing data as the router's JSON
     * string, which may be null. The intent the main screen started is then used to build and set
     * up the target screen.
     */
    private <T extends android.app.Activity> T openFromTool(String tag, String data, Class<T> screen) {
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, tag, data, main.getLifecycle(), null);
        return Robolectric.buildActivity(screen, nextStarted(main, screen)).setup().get();
    }

    /**
     * Builds MatchActivity directly from an intent that carries a relative page path in MATCH_URL,
     * skipping the router.
     */
    private MatchActivity open(String url) {
        Intent intent = new Intent(app, MatchActivity.class).putExtra(MatchActivity.MATCH_URL, url);
        return Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
    }
}
