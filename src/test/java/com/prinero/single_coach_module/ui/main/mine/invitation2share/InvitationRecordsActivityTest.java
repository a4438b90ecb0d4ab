/*
 * Checks the invitation-records screen. open logs in and builds the activity, which sends the
 * RECORDS request itself during setup, so each test queues the reply before calling open. The
 * first test verifies the request's token and paging body, the binding of one invitee row and the
 * header totals, and that the exchange button starts the points screen. The second test checks
 * that an empty list swaps the content container for the empty view.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

/** The coaches I invited, the points they earned me, and the way to spend them. */
public class InvitationRecordsActivityTest extends SingleTestCase {

    /**
     * Path of the paged invitee list; the same reply carries the invite total and the points
     * figure shown in the header.
     */
    private static final String RECORDS = "/user/referrenrn/getInvitedToRevord";

    private InvitationRecordsActivity open() {
        loginSingleCoach();
        return Robolectric.buildActivity(InvitationRecordsActivity.class,
                new Intent(app, InvitationRecordsActivity.class)).setup().get();
    }

    @Test
    public void listsTheInviteesWithMaskedPhonesAndOpensThePointShop() throws Exception {
        // Queued before open because the list is requested during activity setup.
        server.ok(RECORDS, "{\"total\":1,\"actIntegralNum\":100,\"userReferrernInfoVoList\":[{\"name\":\"王教练\","
                + "\"mobile\":\"13912345678\",\"headPath\":\"\",\"createTime\":\"2026-03-05 10:20\"}]}");
        InvitationRecordsActivity activity = open();
        RecordedRequest sent = request(RECORDS);
        // The header must carry the token that the tests expect after loginSingleCoach.
        assertEquals("token-1", sent.getHeader("token"));
        JSONObject page = body(sent);
        // Paging starts at page 1 with ten rows per page.
        assertEquals(1, page.getInt("pageNum"));
        assertEquals(10, page.getInt("pageSize"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals("王教练", text(row, R.id.tv_name));
        // Worked example: 13912345678 keeps its first three and last four digits, and the middle
        // four become stars, giving 139****5678.
        assertEquals("139****5678", text(row, R.id.tv_phone));
        // The space between the date and time parts of createTime becomes a line break in the row.
        assertEquals("2026-03-05\n10:20", text(row, R.id.tv_invitation_time));
        // total 1 is placed into the invite-count sentence, and actIntegralNum 100 appears
        // unchanged in tv_score.
        assertEquals("您已成功邀请1位好友注册", text(activity.getWindow().getDecorView(), R.id.tv_invitation_info));
        assertEquals("100", text(activity.getWindow().getDecorView(), R.id.tv_score));

        activity.findViewById(R.id.tv_exchange).performClick();
        nextStarted(activity, MinePointActivity.class);
    }

    @Test
    public void noInviteesShowTheEmptyView() throws Exception {
        // The reply has total 0 and an empty list; actIntegralNum is absent altogether.
        server.ok(RECORDS, "{\"total\":0,\"userReferrernInfoVoList\":[]}");
        InvitationRecordsActivity activity = open();
        // The wait is needed because the empty view only appears once the reply has been handled.
        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_container).getVisibility());
    }
}
