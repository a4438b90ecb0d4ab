/*
 * Tests for the coach's team screen. After the stubbed team call, each response field must appear
 * in its own TextView. A failed call must show the server's message as a toast and leave the
 * fields empty.
 */
package com.prinero.lotto_module.ui.main.mine.mine_team;

import static org.junit.Assert.assertEquals;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My team, the club team the coach belongs to. */
public class MineTeamActivityTest extends CoachAppTestCase {

    static final String TEAM = "/shop/getBing";

    @Test
    public void theScreenShowsTheTeamTheCoachBelongsTo() throws Exception {
        loginLotto();
        // Mapping checked below: departmentName to tv_teamname, leaderName to tv_leadername, name
        // to tv_belongingclub, detailAddress to tv_clubaddress, entryDate to tv_jointime.
        server.ok(TEAM, "{\"departmentName\":\"一组\",\"leaderName\":\"王队\",\"name\":\"乐动俱乐部\","
                + "\"detailAddress\":\"中山路1号\",\"entryDate\":\"2023-05-01\"}");
        MineTeamActivity team = Robolectric.buildActivity(MineTeamActivity.class).setup().get();

        assertEquals("token-1", request(TEAM).getHeader("token"));
        Await.until(() -> "一组".equals(text(team.getWindow().getDecorView(), R.id.tv_teamname)));
        assertEquals("王队", text(team.getWindow().getDecorView(), R.id.tv_leadername));
        assertEquals("乐动俱乐部", text(team.getWindow().getDecorView(), R.id.tv_belongingclub));
        assertEquals("中山路1号", text(team.getWindow().getDecorView(), R.id.tv_clubaddress));
        assertEquals("2023-05-01", text(team.getWindow().getDecorView(), R.id.tv_jointime));
    }

    @Test
    public void aFailedLoadSaysWhyAndShowsNoTeam() {
        loginLotto();
        // Code 1 with the message "未加入团队" and null data.
        server.on(TEAM, 1, "未加入团队", "null");
        MineTeamActivity team = Robolectric.buildActivity(MineTeamActivity.class).setup().get();

        Await.until(() -> "未加入团队".equals(ShadowToast.getTextOfLatestToast()));
        // The team name stays empty after the failure.
        assertEquals("", text(team.getWindow().getDecorView(), R.id.tv_teamname));
    }
}
