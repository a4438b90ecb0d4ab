/*
 * Tests the order rating screen: each test logs in, starts the screen with an order parsed from
 * JSON into OrderProcessBean, clicks through the screen, then checks the request sent to the
 * rating endpoint and whether the screen finishes.
 */
package com.prinero.lotto_module.ui.main.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.OrderProcessBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rating the member of a completed order. */
public class EvaluationActivityTest extends CoachAppTestCase {

    static final String EVALUATE = "/share/coach/order/receiving/estimate";

    /**
     * Logs in first so the screen starts with a session, then passes the order as a parcelable
     * extra under the activity's ORDER_BEAN key.
     */
    private EvaluationActivity open(String orderJson) {
        loginLotto();
        Intent intent = new Intent(app, EvaluationActivity.class)
                .putExtra(EvaluationActivity.ORDER_BEAN, new Gson().fromJson(orderJson, OrderProcessBean.class));
        return launch(EvaluationActivity.class, intent);
    }

    @Test
    public void theRatingAndTheChosenWordsAreSentAndTheScreenReportsSuccess() throws Exception {
        EvaluationActivity activity = open(OrderActivityTest.SPORT_ORDER);
        server.ok(EVALUATE, "{}");
        ViewGroup tags = activity.findViewById(R.id.lwc);
        // Clicking the second tag writes its words into the text box, and the request's content
        // field later carries that text.
        tags.getChildAt(1).performClick();
        assertEquals("非常守时", ((EditText) activity.findViewById(R.id.et_evaluation)).getText().toString());
        // 一般
        ((ViewGroup) activity.findViewById(R.id.evaluation_view)).getChildAt(1).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();

        // The order's ids and type go out as objectId and type, so SPORT_ORDER's o2 and 1 are
        // expected, with object fixed at 3.
        JSONObject body = body(request(EVALUATE));
        assertEquals("非常守时", body.getString("content"));
        assertEquals("3", body.getString("object"));
        assertEquals("o2", body.getString("objectId"));
        assertEquals("1", body.getString("type"));
        // The screen finishes only after the response arrives, so the test waits for it before
        // reading the result code.
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anOrderOfUnknownTypeIsNotSent() throws Exception {
        // Type 5 is neither the sport type 1 nor the club type 2, so the screen refuses it with a
        // toast and sends no request.
        EvaluationActivity activity = open("{\"ids\":\"o9\",\"type\":\"5\"}");
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("约单类型错误", ShadowToast.getTextOfLatestToast());
        assertFalse(received(EVALUATE));
        assertFalse(activity.isFinishing());
    }
}
