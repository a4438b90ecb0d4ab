/*
 * Covers the cancel-reason screen for both order kinds against the mock server. The screen is
 * launched with an order that Gson builds from JSON. It first loads the cancel terms for that
 * order's kind into the tips view, refuses an empty reason with a toast, and otherwise posts the
 * reason to the kind's own cancel path. A success toasts, sets RESULT_OK and finishes. A refusal
 * from the server toasts its message and leaves the screen open.
 */
package com.prinero.single_coach_module.ui.main.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.OrderProcessBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Cancelling an order with a reason; club and sport orders go to their own services. */
public class OrderCancelReasonActivityTest extends SingleTestCase {

    static final String SPORT_TIPS = "/ydyd/app/getCancelTipParams";
    static final String SPORT_CANCEL = "/ydyd/app/appCoachCancelOrder";
    static final String CLUB_TIPS = "/org/appOrder/getCancelTipParams";
    static final String CLUB_CANCEL = "/org/appOrder/cancelReqOrder";

    /**
     * Parses the JSON into the bean and puts it under the screen's ORDER_BEAN key. Type 1 leads to
     * the sport paths and type 2 to the club paths, as the two tests show.
     */
    static Intent cancelOf(String orderJson) {
        OrderProcessBean order = new Gson().fromJson(orderJson, OrderProcessBean.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderCancelReasonActivity.class);
        intent.putExtra(OrderCancelReasonActivity.ORDER_BEAN, order);
        return intent;
    }

    @Test
    public void aSportOrderIsCancelledWithTheReasonAfterItsTermsAreShown() throws Exception {
        loginSingleCoach();
        server.ok(SPORT_TIPS, "{\"fullDesc\":\"开课前2小时内取消将影响接单权益\"}");
        server.ok(SPORT_CANCEL, "{}");
        OrderCancelReasonActivity activity = launch(OrderCancelReasonActivity.class, cancelOf(OrderActivityTest.SPORT_ORDER));
        Await.until(() -> "开课前2小时内取消将影响接单权益".equals(
                ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString()));
        // The terms are requested with the order's ids as the orderId query parameter.
        assertEquals("o2", request(SPORT_TIPS).getRequestUrl().queryParameter("orderId"));

        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming before a reason is typed only toasts; the tests read no cancel request at
        // that point.
        assertEquals("取消理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_reason)).setText("学员临时有事");
        activity.findViewById(R.id.btn_confirm).performClick();
        // The sport body renames ids to ydydId and forwards coachRecordId and orderType unchanged
        // from the bean.
        JSONObject body = body(request(SPORT_CANCEL));
        assertEquals("学员临时有事", body.getString("cancelMemo"));
        assertEquals("o2", body.getString("ydydId"));
        assertEquals("r2", body.getString("coachRecordId"));
        assertEquals("601", body.getString("orderType"));
        Await.until(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aClubOrderGoesToTheClubServiceAndARefusalKeepsTheScreen() throws Exception {
        loginSingleCoach();
        server.ok(CLUB_TIPS, "{\"fullDesc\":\"取消后保证金按规则扣除\"}");
        // This club cancel reply carries the refusal message that the screen is expected to show
        // as a toast.
        server.on(CLUB_CANCEL, 1, "订单已开始，无法取消", "null");
        OrderCancelReasonActivity activity = launch(OrderCancelReasonActivity.class,
                cancelOf("{\"ids\":\"o1\",\"type\":\"2\",\"coachRecordId\":\"r1\",\"orderCode\":\"C001\"}"));
        Await.until(() -> "取消后保证金按规则扣除".equals(((TextView) activity.findViewById(R.id.tv_tips)).getText().toString()));
        ((EditText) activity.findViewById(R.id.et_reason)).setText("场地关闭");
        activity.findViewById(R.id.btn_confirm).performClick();
        // The club body uses orderId and orderCode instead, and sends an empty picPaths array
        // because no picture was added.
        JSONObject body = body(request(CLUB_CANCEL));
        assertEquals("o1", body.getString("orderId"));
        assertEquals("C001", body.getString("orderCode"));
        assertEquals(0, body.getJSONArray("picPaths").length());
        Await.until(() -> "订单已开始，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
