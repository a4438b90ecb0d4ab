/*
 * Robolectric tests of the team-switching screen. Each test logs in a single coach, stubs a team
 * list with two teams and stubs the switch path, and only then opens the screen, so every answer
 * is in place when the screen asks for it. The first test taps the second row and checks three
 * things: the switch request body, the user row stored afterwards and the restart intent. The
 * second answers the switch with a nonzero code and checks that the toast appears and the stored
 * token is unchanged. Both tests call answerTeams and open in that order, after login.
 */
package com.prinero.single_coach_module.ui.main.Identity_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IdentityManagerActivityTest extends SingleTestCase {
    /**
     * Request paths the stubbed server answers; the tests also use them to pick out the recorded
     * requests.
     */
    private static final String TEAMS = "/coach-account/getMyClubTeamList";
    private static final String SWITCH = "/coach-account/switchTeam";

    /** A coach of two teams picks the other; its token and team replace the user's and the app restarts. */
    @Test
    public void switchingTeamTakesItsIdentityAndRestartsTheApp() throws Exception {
        loginSingleCoach();
        answerTeams();
        server.ok(SWITCH, "{\"versionType\":3,\"teamId\":\"t2\",\"newestToken\":\"token-2\",\"teamUserId\":\"tu-2\"}");
        IdentityManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);

        // Row 0's club label joins merchantName and shopName with a hyphen. Row 1 has no
        // merchantName in the stub, so its label is the shop name alone.
        assertEquals("我的团队", text(row(list, 0), R.id.tv_coachname));
        assertEquals("乐刻-一店", text(row(list, 0), R.id.tv_coachclub));
        assertEquals("二店", text(row(list, 1), R.id.tv_coachclub));
        row(list, 1).findViewById(R.id.lin_item).performClick();

        JSONObject body = body(request(SWITCH));
        // The body carries the tapped row's own fields from the team list (versionType 2, s2, t2,
        // u2). Row 2 has no merchantId in the stub, and the body holds an empty string for it.
        assertEquals(2, body.getInt("versionType"));
        assertEquals("s2", body.getString("shopId"));
        assertEquals("t2", body.getString("teamId"));
        assertEquals("u2", body.getString("userId"));
        assertEquals("", body.getString("merchantId"));
        // The stored user is read only once the screen is finishing, so the checks see what was
        // written before the restart.
        Await.until(activity::isFinishing);
        User user = DBManager.getInstance().queryUser();
        // Token, userId and teamId come from the switch answer (token-2, tu-2, t2). versionType 2
        // and the shop name match the tapped row, not the answer's versionType 3.
        assertEquals("token-2", user.getToken());
        assertEquals("tu-2", user.getUserId());
        assertEquals("t2", user.getTeamId());
        assertEquals(2, user.getVersionType());
        assertEquals("二店", user.getShopName());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prinero.singlecoach_mainactivity", main.getAction());
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are set, whatever other
        // flags the intent carries.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, main.getFlags() & clear);
    }

    /** A refused switch shows the server's message and keeps the current identity. */
    @Test
    public void aRefusedSwitchKeepsTheIdentity() throws Exception {
        loginSingleCoach();
        answerTeams();
        // Code 1 with a message makes the switch answer a refusal; its data part is the literal
        // text null.
        server.on(SWITCH, 1, "团队已解散", "null");
        IdentityManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);
        row(list, 1).findViewById(R.id.lin_item).performClick();

        // Taking the switch request first ensures the refusal was served before the toast is
        // awaited.
        request(SWITCH);
        Await.until(() -> "团队已解散".equals(ShadowToast.getTextOfLatestToast()));
        // The token is still token-1, so the user row was not rewritten, and the screen stays
        // open.
        assertEquals("token-1", DBManager.getInstance().queryUser().getToken());
        assertFalse(activity.isFinishing());
    }

    private void answerTeams() {
        // The first team is marked selected and carries merchant and team names. The second team
        // has only shop, team and user ids and versionType, which is what the label and request
        // checks above rely on.
        server.ok(TEAMS, "[{\"merchantId\":\"m1\",\"merchantName\":\"乐刻\",\"shopId\":\"s1\",\"shopName\":\"一店\","
                + "\"teamId\":\"t1\",\"teamName\":\"我的团队\",\"userId\":\"u1\",\"versionType\":2,\"selected\":true},"
                + "{\"shopId\":\"s2\",\"shopName\":\"二店\",\"teamId\":\"t2\",\"userId\":\"u2\",\"versionType\":2}]");
    }

    /** As the Mine page's identity row opens it. */
    private IdentityManagerActivity open() {
        // setup() drives the screen through create, start and resume and makes it visible before
        // the test reads its views.
        return Robolectric.buildActivity(IdentityManagerActivity.class,
                new Intent(app, IdentityManagerActivity.class)).setup().get();
    }
}
