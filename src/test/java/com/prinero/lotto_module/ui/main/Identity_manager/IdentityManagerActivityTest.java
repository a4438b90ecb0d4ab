/*
 * Tests IdentityManagerActivity, opened from the workbench header of LottoMainActivity for a coach
 * stored with version type 2 who has two teams. The list is filled from getUserCanSwitchShopList,
 * and clicking a row posts a JSON switchShop request built from that row. A successful answer
 * rewrites the stored user's token, user id, team, version and shop name, then restarts
 * LottoMainActivity as a cleared task. A refused answer shows the server's message and leaves the
 * stored user and the screen unchanged.
 */
package com.prinero.lotto_module.ui.main.Identity_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

public class IdentityManagerActivityTest extends LottoShellTestCase {
    private static final String SHOPS = "/lotto-account/getUserCanSwitchShopList";
    private static final String SWITCH = "/lotto-account/switchShop";

    /** A coach of two teams picks another shop; its identity replaces the user's and the app restarts. */
    @Test
    public void switchingShopTakesItsIdentityAndRestartsTheApp() throws Exception {
        teamCoach();
        answerShops();
        // The answer's versionType is 3, but the stored version is later checked as 2, the value
        // from the clicked row.
        server.ok(SWITCH, "{\"versionType\":3,\"teamId\":\"team-2\",\"newestToken\":\"token-2\",\"userId\":\"u2\"}");
        IdentityManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);

        // The list fills asynchronously from the shops answer, so the test waits for both rows.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        // The first row has a merchant name and shows it joined to the shop name with a hyphen.
        // The second row has no merchant and shows only its shop name.
        assertEquals("乐刻-一店", text(row(list, 0), R.id.tv_item_title));
        assertEquals("二店", text(row(list, 1), R.id.tv_item_title));
        row(list, 1).findViewById(R.id.lin_item).performClick();

        JSONObject body = new JSONObject(request(SWITCH).getBody().readUtf8());
        // Every field comes from the clicked row. merchantId is sent as an empty string because
        // that row has none.
        assertEquals(2, body.getInt("versionType"));
        assertEquals("s2", body.getString("shopId"));
        assertEquals("t2", body.getString("teamId"));
        assertEquals("", body.getString("merchantId"));
        Await.until(activity::isFinishing);
        User user = DBManager.getInstance().queryUser();
        assertEquals("token-2", user.getToken());
        assertEquals("u2", user.getUserId());
        assertEquals("team-2", user.getTeamId());
        // The stored version is 2 from the row, even though the answer said 3.
        assertEquals(2, user.getVersionType());
        assertEquals("二店", user.getShopName());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(LottoMainActivity.class.getName(), main.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both flags must be set; any other flags are ignored by the mask.
        assertEquals(clear, main.getFlags() & clear);
    }

    /** A refused switch shows the server's message and keeps the current identity. */
    @Test
    public void aRefusedSwitchKeepsTheIdentity() throws Exception {
        teamCoach();
        answerShops();
        // This answer refuses the switch, and its message text is what the toast shows.
        server.on(SWITCH, 1, "门店已停用", "null");
        IdentityManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.lin_item).performClick();

        request(SWITCH);
        Await.toast("门店已停用");
        // The token stays at coach()'s token-1, so no part of the failed switch was stored.
        assertEquals("token-1", DBManager.getInstance().queryUser().getToken());
        assertFalse(activity.isFinishing());
    }

    /** A coach in a team (not the free version), as the login stores the server's version. */
    private void teamCoach() {
        User user = coach();
        // Version type 2 is set before storing; the test doc says it marks a team coach rather
        // than the free version.
        user.setVersionType(2);
        DBManager.getInstance().insertOrReplaceUser(user);
    }

    private void answerShops() {
        // The team list answer has two entries, matching open's description of a coach with more
        // than one team.
        server.ok("/coach-account/getMyClubTeamList", "[{\"teamId\":\"t1\"},{\"teamId\":\"t2\"}]");
        server.ok(SHOPS, "[{\"merchantId\":\"m1\",\"merchantName\":\"乐刻\",\"shopId\":\"s1\",\"shopName\":\"一店\","
                + "\"teamId\":\"t1\",\"userId\":\"u1\",\"versionType\":2,\"selected\":true},"
                + "{\"shopId\":\"s2\",\"shopName\":\"二店\",\"teamId\":\"t2\",\"userId\":\"u2\",\"versionType\":2}]");
    }

    /** As the workbench header opens it for a coach of more than one team. */
    private IdentityManagerActivity open() {
        LottoMainActivity main = openMain();
        View header = workbench(main).requireView();
        // The switch icon becomes visible only after the header's data arrives. Waiting for it
        // ensures the team-name click is ready to open the screen.
        Await.until(() -> header.findViewById(R.id.iv_switch_identity).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.tv_team_name).performClick();
        // launch creates the screen from the intent that the header click started.
        return launch(IdentityManagerActivity.class, started(IdentityManagerActivity.class));
    }
}
