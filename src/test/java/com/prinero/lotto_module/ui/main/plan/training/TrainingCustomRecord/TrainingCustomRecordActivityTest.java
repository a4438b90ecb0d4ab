/*
 * Checks the list of members a coach's plans were sent to: the screen posts a request for the
 * first page, shows each record's member name, send time and plan name, and opens the member's
 * detail from the plan button; a page with no records shows the empty view instead.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomRecord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** Who was sent the coach's custom plans. */
public class TrainingCustomRecordActivityTest extends CoachAppTestCase {

    private static final String RECORDS = "/aloneCoachTrainingPlan/sendPlanLogList";

    @Test
    public void listsTheMembersAPlanWentToAndOpensOne() throws Exception {
        loginLotto();
        server.ok(RECORDS, "{\"pageNum\":1,\"pageSize\":30,\"pages\":1,\"total\":1,\"records\":[{\"memberId\":\"m1\","
                + "\"memberName\":\"张三\",\"headPath\":\"\",\"createTime\":\"2026-03-05\",\"planName\":\"八周增肌\"}]}");
        TrainingCustomRecordActivity activity = launch(TrainingCustomRecordActivity.class,
                new Intent(app, TrainingCustomRecordActivity.class));
        // The list call is a POST whose JSON body asks for page 1.
        JSONObject body = body(request(RECORDS));
        assertEquals(1, body.getInt("pageNum"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("2026-03-05", text(row, R.id.tv_time));
        assertEquals("八周增肌", text(row, R.id.btn_coach_plan));

        // The plan name sits on a button, and tapping it opens the member detail for that record's
        // memberId.
        row.findViewById(R.id.btn_coach_plan).performClick();
        assertEquals("m1", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        loginLotto();
        server.ok(RECORDS, "{\"pageNum\":1,\"pageSize\":30,\"pages\":0,\"total\":0,\"records\":[]}");
        TrainingCustomRecordActivity activity = launch(TrainingCustomRecordActivity.class,
                new Intent(app, TrainingCustomRecordActivity.class));
        // With no records only the empty view is waited on; no request is read back.
        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
