/*
 * Checks the screen listing the plans sent to members. The first page is requested, and each row
 * shows the member, the send time and the plan name. Tapping the plan name opens that member's
 * detail, and a reply with no records must show the empty view instead. launch builds and resumes
 * each screen, and started drains the started-activity queue until a screen of the wanted class
 * appears.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.NewSingleVipDtailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** Who was sent the coach's custom plans. */
public class TrainingCustomRecordActivityTest extends SingleTestCase {

    private static final String RECORDS = "/aloneCoachTrainingPlan/sendPlanLogList";

    @Test
    public void listsTheMembersAPlanWentToAndOpensOne() throws Exception {
        loginSingleCoach();
        server.ok(RECORDS, "{\"pageNum\":1,\"pageSize\":30,\"pages\":1,\"total\":1,\"records\":[{\"memberId\":\"m1\","
                + "\"memberName\":\"张三\",\"headPath\":\"\",\"createTime\":\"2026-03-05\",\"planName\":\"八周增肌\"}]}");
        TrainingCustomRecordActivity activity = launch(TrainingCustomRecordActivity.class,
                new Intent(app, TrainingCustomRecordActivity.class));
        JSONObject body = body(request(RECORDS));
        // The first request asks for page 1.
        assertEquals(1, body.getInt("pageNum"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("2026-03-05", text(row, R.id.tv_time));
        // The plan name is the text of the row's button, not a separate label.
        assertEquals("八周增肌", text(row, R.id.btn_coach_plan));

        row.findViewById(R.id.btn_coach_plan).performClick();
        // The member detail is opened with the record's memberId as its id extra.
        assertEquals("m1", started(NewSingleVipDtailActivity.class).getStringExtra("id"));
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        loginSingleCoach();
        // pages and total are 0 and records is empty.
        server.ok(RECORDS, "{\"pageNum\":1,\"pageSize\":30,\"pages\":0,\"total\":0,\"records\":[]}");
        TrainingCustomRecordActivity activity = launch(TrainingCustomRecordActivity.class,
                new Intent(app, TrainingCustomRecordActivity.class));
        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        // setup runs the activity through create, start and resume.
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array lets the lambda pass the match out.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each returned intent is removed from the queue, so non-matching ones skipped here
            // are lost to later calls; intents without a component are skipped.
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
