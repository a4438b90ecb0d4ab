/*
 * Tests filing an appeal for a club order and following its progress, using Robolectric screens
 * and stubbed endpoints. The appeal screen refuses to submit without a reason. A reason is picked
 * in a bottom sheet, and the submission body is checked field by field. A second appeal screen
 * dials the service number fetched from the server. The progress screen shows the handling result,
 * sends the club confirmation, and then asks for the appeal info again.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.OrderProcessBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Appealing an order with a reason, and following the appeal to its result. */
public class AppealActivityTest extends SingleTestCase {

    static final String REASONS = "/appeal/getReason";
    static final String COMMIT = "/appeal/submit/save";
    static final String TELEPHONE = "/config/telephone/get";
    static final String INFO = "/appeal/getAppealInfo";
    static final String CONFIRM_CLUB = "/org/appOrder/enterAppResult";

    /**
     * Club order: its ids o1 is sent as orderId and reqOrderId below.
     */
    static final String CLUB_ORDER = "{\"ids\":\"o1\",\"type\":\"2\",\"coachRecordId\":\"r1\",\"orderCode\":\"C001\"}";

    /**
     * Parses the JSON into OrderProcessBean with Gson and puts it under orderBean.
     */
    private static Intent with(Class<?> screen, String orderJson) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("orderBean", new Gson().fromJson(orderJson, OrderProcessBean.class));
    }

    @Test
    public void anAppealIsFiledWithTheChosenReasonAndTheServiceLineCanBeCalled() throws Exception {
        loginSingleCoach();
        server.ok(REASONS, "[{\"code\":1,\"desc\":\"学员未到场\"},{\"code\":2,\"desc\":\"场地无法使用\"}]");
        server.ok(COMMIT, "{}");
        // The telephone endpoint answers with a bare JSON string, which becomes the dialled
        // number.
        server.ok(TELEPHONE, "\"400-100-2000\"");
        AppealActivity activity = launch(AppealActivity.class, with(AppealActivity.class, CLUB_ORDER));

        activity.findViewById(R.id.btn_commit).performClick();
        // Without a reason, submitting only shows a toast; no request is sent.
        assertEquals("请填写申诉理由", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.cl_appeal_reason).performClick();
        // Idles the main looper so the sheet's fragment transaction has run before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomDialog");
        RecyclerView reasons = sheet.requireView().findViewById(R.id.recycler_view);
        Await.until(() -> reasons.getAdapter().getItemCount() == 2);
        // The second reason has code 2, which becomes appealReason, and its desc fills the reason
        // row.
        row(reasons, 1).performClick();
        assertEquals("场地无法使用", ((TextView) activity.findViewById(R.id.tv_appeal_reason)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_bank_account)).setText("场馆停电");
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject body = body(request(COMMIT));
        assertEquals(2, body.getInt("appealReason"));
        assertEquals("场馆停电", body.getString("appealReasonRemark"));
        assertEquals("o1", body.getString("orderId"));
        // A club order is appealed as type 0.
        assertEquals("0", body.getString("orderType"));
        // No pictures were added, so imgPaths is an empty array.
        assertEquals(0, body.getJSONArray("imgPaths").length());
        Await.until(activity::isFinishing);

        AppealActivity again = launch(AppealActivity.class, with(AppealActivity.class, CLUB_ORDER));
        // The permission is granted after the screen opens but before the click.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        again.findViewById(R.id.btn_contact_customer_service).performClick();
        Intent dial = null;
        // Polls for up to ten seconds, idling the main looper each pass so queued work can run,
        // and skips intents other than ACTION_DIAL; if none comes, dial stays null and the next
        // assertion fails.
        long end = System.currentTimeMillis() + 10_000;
        while (dial == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_DIAL.equals(next.getAction())) {
                dial = next;
            }
        }
        // The number from the telephone response is dialled with a tel: prefix.
        assertEquals("tel:400-100-2000", dial.getData().toString());
    }

    @Test
    public void theProgressShowsTheHandlingAndTheResultIsConfirmed() throws Exception {
        loginSingleCoach();
        // The progress shows each field of this response; breakObj "0" is expected to show the
        // party text checked below, and confirmButtonShow 1 the confirm control.
        server.ok(INFO, "{\"appealId\":\"a1\",\"createTime\":\"2024-05-02 10:00\",\"appealReasonDesc\":\"学员未到场\","
                + "\"appealReasonRemark\":\"等待一小时\",\"handleTime\":\"2024-05-03 09:00\",\"handleOperDesc\":\"申诉成立\","
                + "\"breakObj\":\"0\",\"handleRemak\":\"学员违约\",\"status\":2,\"tooltip\":\"请确认处理结果\",\"confirmButtonShow\":1}");
        server.ok(CONFIRM_CLUB, "{}");
        AppealProgressActivity activity = launch(AppealProgressActivity.class, with(AppealProgressActivity.class, CLUB_ORDER));
        // The info loads asynchronously, so the reason text is awaited before anything else is
        // read.
        Await.until(() -> "学员未到场".equals(((TextView) activity.findViewById(R.id.tv_appeal_reason)).getText().toString()));
        assertEquals("0", request(INFO).getRequestUrl().queryParameter("orderType"));
        assertEquals("学员", ((TextView) activity.findViewById(R.id.tv_default_party)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_confirm).getVisibility());
        // The response has no pictures, so the first picture view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_appeal_1).getVisibility());

        activity.findViewById(R.id.btn_confirm).performClick();
        // A club order is confirmed through CONFIRM_CLUB with reqOrderId o1.
        assertEquals("o1", request(CONFIRM_CLUB).getRequestUrl().queryParameter("reqOrderId"));
        Await.until(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
        // The info endpoint has been hit again after the confirmation.
        assertTrue(received(INFO));
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
