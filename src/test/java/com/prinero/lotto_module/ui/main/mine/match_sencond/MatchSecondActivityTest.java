/*
 * Tests for the "my games" list, which is opened the way the match page opens it.
 * `openFromMatchPage` builds MatchActivity with a match URL, taps its right nav button and builds
 * MatchSecondActivity from the intent that tap started, so the list gets the extras the match page
 * passes. GAME is formatted with areaId, status and buttonStatus. In these tests (2, 2) shows
 * "参赛成功" and (0, 0) shows "完善信息". Withdrawing confirms through a dialog, posts the row's areaId
 * and loads the list again.
 */
package com.prinero.lotto_module.ui.main.mine.match_sencond;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchActivity;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MatchSecondActivityTest extends LottoJobTestCase {
    private static final String MY_GAMES = "/promotion2/area/getMyGameInfo";
    /**
     * Arguments, in order: areaId, status, buttonStatus.
     */
    private static final String GAME = "{\"areaId\":\"%s\",\"areaName\":\"杭州赛区\",\"name\":\"抽奖大赛\",\"entryPrice\":\"9.9\","
            + "\"status\":%d,\"buttonStatus\":%d}";

    @Test
    public void myGamesShowTheirStateLeadToTheMatchOrTheQualificationAndLetTheCoachWithdraw() throws Exception {
        loginCoach();
        server.ok(MY_GAMES, "[" + String.format(GAME, "a1", 2, 2) + "," + String.format(GAME, "a2", 0, 0) + "]");
        // The withdraw call succeeds with null data.
        server.ok("/promotion2/area/withdraw", "null");
        MatchSecondActivity games = openFromMatchPage();

        assertEquals("token-1", request(MY_GAMES).getHeader("token"));
        RecyclerView rows = games.findViewById(R.id.recycler_view);
        View joined = row(rows, 0);
        assertEquals("参赛成功", text(joined, R.id.tv_sign_status));
        assertEquals("报名费用：9.9元", text(joined, R.id.tv_sign_fee));
        joined.findViewById(R.id.btn_operation_1).performClick();
        // The URL given to the match page is forwarded, and the joined row's button opens
        // MatchActivity with it again.
        assertEquals("h5app/#/games", nextStarted(games, MatchActivity.class).getStringExtra(MatchActivity.MATCH_URL));
        View toFill = row(rows, 1);
        assertEquals("完善信息", text(toFill, R.id.tv_sign_status));
        toFill.findViewById(R.id.btn_operation_1).performClick();
        // The row that still needs details leads to QualificationActivity.
        nextStarted(games, QualificationActivity.class);

        row(rows, 0).findViewById(R.id.iv_cancel).performClick();
        // The cancel icon only opens a confirmation dialog; the withdraw request is sent only
        // after its confirm button.
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        JSONObject withdraw = body(request("/promotion2/area/withdraw"));
        assertEquals("a1", withdraw.getString("areaId"));
        // A second list request shows that the list reloads after the withdrawal.
        request(MY_GAMES);
    }

    @Test
    public void withoutGamesTheEmptyPageLeadsToTheMatches() throws Exception {
        loginCoach();
        server.ok(MY_GAMES, "[]");
        MatchSecondActivity games = openFromMatchPage();
        // An empty array shows cl_emptyview.
        Await.until(() -> games.findViewById(R.id.cl_emptyview).getVisibility() == View.VISIBLE);

        games.findViewById(R.id.btn_review_fitness).performClick();
        nextStarted(games, MatchActivity.class);
    }

    /** The match page's "我的赛事" opens it. */
    private MatchSecondActivity openFromMatchPage() {
        Intent intent = new Intent(app, MatchActivity.class).putExtra(MatchActivity.MATCH_URL, "h5app/#/games");
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        match.findViewById(com.prinero.commonlib.R.id.nav_tv_right).performClick();
        // nextStarted returns the intent the match page started, and MatchSecondActivity is built
        // with exactly that intent.
        return Robolectric.buildActivity(MatchSecondActivity.class, nextStarted(match, MatchSecondActivity.class)).setup().get();
    }
}
