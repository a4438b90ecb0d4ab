/*
 * Follows a purchase from CourseDetailActivity to OrderPayActivity against stubbed endpoints.
 * Tapping join on a charged course not yet bought checks its status and shows a "tipsDialog"
 * offer, whose action starts the order screen with the course id. That screen confirms the order
 * through ORDER_DETAIL with points on, and again without them once the switch is turned off. Pay
 * then posts a pre-order to ORDER_PAY. With WeChat missing, the flow ends in a toast, with no
 * result screen started and the order page still open.
 */
package com.prinero.lotto_module.ui.main.work.course.course_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Buying a video course from its page; WeChat pay is not installed, so it is never paid. */
public class OrderPayActivityTest extends CoachAppTestCase {

    static final String DETAIL = "/courseVideo/order/study2Detail";
    static final String STATUS = "/courseVideo/order/getCoachCourseStatus";
    static final String ORDER_DETAIL = "/courseVideo/order/buy4EnterOrder";
    static final String ORDER_PAY = "/courseVideo/order/buy4PreOrder";
    /**
     * Class name of the result screen, compared as a string against started intents.
     */
    static final String PAY_RESULT = "com.prinero.lotto_module.ui.main.work.course.course_pay_ruselt.OrderPayResultActivity";

    @Test
    public void buyingACourseConfirmsTheOrderWithPointsAndStopsWithoutWeChat() throws Exception {
        loginLotto();
        // A charged course with isBuy 0, so the join button shows.
        server.ok(DETAIL, "{\"name\":\"增肌入门\",\"isCharge\":1,\"isBuy\":0,\"sellingPrice\":\"99\",\"addMyCourse\":false}");
        server.ok(STATUS, "{\"courseType\":0,\"isBuy\":0,\"addMyCourse\":false}");
        // coursePrice 99 less exchangeAmt 5 in points gives payableAmt 94, the figures the screen
        // shows.
        server.ok(ORDER_DETAIL, "{\"courseName\":\"增肌入门\",\"courseTitle\":\"四周增肌\",\"coursePrice\":\"99\","
                + "\"exchangeAmt\":\"5\",\"displayIntegral\":true,\"payableAmt\":\"94\",\"totalFavAmt\":\"5\","
                + "\"courseVideoId\":\"k1\"}");
        // A pre-order with WeChat pay parameters; with WeChat missing they go unused.
        server.ok(ORDER_PAY, "{\"orderId\":\"o1\",\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        openLink("target=videoCourseDetail&cvid=k1&vid=v1");
        CourseDetailActivity course = launch(CourseDetailActivity.class, started(CourseDetailActivity.class));
        // Waits for both the detail answer and the visible join button, since the tap below needs
        // both.
        Await.until(() -> course.findViewById(R.id.btn_join).getVisibility() == View.VISIBLE
                && "增肌入门".equals(text(course.getWindow().getDecorView(), R.id.tv_course_name)));

        // A charged course not bought yet: joining it offers to buy it.
        course.findViewById(R.id.btn_join).performClick();
        assertEquals("k1", request(STATUS).getRequestUrl().queryParameter("courseId"));
        Await.until(() -> course.getSupportFragmentManager().findFragmentByTag("tipsDialog") != null);
        DialogFragment offer = (DialogFragment) course.getSupportFragmentManager().findFragmentByTag("tipsDialog");
        View buy = offer.requireView().findViewById(com.prinero.commonlib.R.id.tv_positive);
        assertEquals("马上购买", text(offer.requireView(), com.prinero.commonlib.R.id.tv_positive));
        buy.performClick();
        Intent order = started(OrderPayActivity.class);
        // The course id travels under the "course_id" extra.
        assertEquals("k1", order.getStringExtra("course_id"));

        OrderPayActivity pay = launch(OrderPayActivity.class, order);
        JSONObject detail = body(request(ORDER_DETAIL));
        assertEquals("k1", detail.getString("courseVideoId"));
        // The first confirmation asks to use points.
        assertTrue(detail.getBoolean("useIntegral"));
        View screen = pay.getWindow().getDecorView();
        Await.until(() -> "94".equals(text(screen, R.id.tv_pay_value)));
        assertEquals("￥99", text(screen, R.id.tv_price));
        // The 5 of points shown as the discount.
        assertEquals("-5元", text(screen, R.id.tv_discounted_price_value));
        // The points switch shows the points the first confirmation applies; turned off, the
        // order is confirmed again without them.
        Switch points = pay.findViewById(R.id.btn_switch);
        assertTrue(points.isChecked());
        points.setChecked(false);
        // Unchecking the switch sends a second confirmation with useIntegral false.
        assertFalse(body(request(ORDER_DETAIL)).getBoolean("useIntegral"));

        pay.findViewById(R.id.btn_pay).performClick();
        JSONObject purchase = body(request(ORDER_PAY));
        assertEquals(1, purchase.getInt("payType"));
        assertEquals("k1", purchase.getString("courseVideoId"));
        Await.toast("未安装微信,请前往应用商店下载安装");
        ShadowLooper.idleMainLooper();
        // Never paid: no result screen, and the order page stays.
        Intent next;
        // Drains every started intent; none may be the result screen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(PAY_RESULT.equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        assertFalse(pay.isFinishing());
    }
}
