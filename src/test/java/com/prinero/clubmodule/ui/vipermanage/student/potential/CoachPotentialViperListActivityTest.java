/*
 * Lists potential members reached through the router and checks how a protected row is shown.
 * Tapping call on the other row starts a dial intent with that member's number and logs the call
 * with the member id.
 */
package com.prinero.clubmodule.ui.vipermanage.student.potential;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;

import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;

public class CoachPotentialViperListActivityTest extends ClubTestCase {
    private static final String POTENTIAL = "/coach/member/potential/list";
    private static final String CALL = "/member/interview-record/call";

    /** Calling a potential member dials his number and logs the call as a visit by phone. */
    @Test
    public void callingAPotentialMemberDialsAndLogsTheCall() throws Exception {
        loginClub();
        // CALL_PHONE is granted first, so the tap reaches the dialing step.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The second record is under protection for 3 days and has no mobile; the first is
        // unprotected and has a number.
        server.ok(POTENTIAL, "{\"pageNum\":1,\"records\":[{\"memberId\":\"mem2\",\"name\":\"王五\",\"sex\":1,"
                + "\"mobile\":\"13900000002\",\"isUnderProtected\":false},{\"memberId\":\"mem3\",\"name\":\"赵六\","
                + "\"isUnderProtected\":true,\"protectedDay\":3}]}");
        server.ok(CALL, "{}");
        ARouter.getInstance().build("/test/3.1").navigation();
        CoachPotentialViperListActivity activity = launch(CoachPotentialViperListActivity.class, nextStarted());

        assertEquals(1, json(request(POTENTIAL)).getInt("pageNum"));
        View protectedRow = row(activity.findViewById(R.id.rv), 1);
        // A protected row shows its protection days in place of the call icon, and the icon is
        // GONE.
        assertEquals("保护3天", text(protectedRow, R.id.tv_call));
        assertEquals(View.GONE, protectedRow.findViewById(R.id.iv_call).getVisibility());
        View row = row(activity.findViewById(R.id.rv), 0);
        assertEquals("王五", text(row, R.id.tv_name));
        row.findViewById(R.id.iv_call).performClick();

        Intent dial = nextStarted();
        // ACTION_DIAL opens the dialer with the number filled in from the tel: URI; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        RecordedRequest call = request(CALL);
        assertEquals("token-1", call.getHeader("token"));
        // The call log request sends interviewRecordId and memberId as query parameters, and
        // memberId is the id of the tapped row.
        assertEquals("4", call.getRequestUrl().queryParameter("interviewRecordId"));
        assertEquals("mem2", call.getRequestUrl().queryParameter("memberId"));
    }
}
