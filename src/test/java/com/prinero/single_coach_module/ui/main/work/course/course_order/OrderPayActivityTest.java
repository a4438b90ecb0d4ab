/*
 * Tests the order screen for a video course. The first test reaches it from the course screen's
 * join button when a charged course is not yet bought. Confirming the order sends the course id
 * and a useIntegral flag, and the screen shows price, discount and payable amount. Turning the
 * points switch off confirms again without points. Pay sends a pre-order with payType 1, but
 * without WeChat installed it stops at a toast, starts no result screen and keeps the order page
 * open. The second test shows that pay sends nothing until a confirmation has succeeded.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Buying a video course from its page; WeChat pay is not installed, so it is never paid. */
public class OrderPayActivityTest extends SingleTestCase {

    static final String DETAIL = "/courseVideo/order/study2Detail";
    static final String STATUS = "/courseVideo/order/getCoachCourseStatus";
    static final String ORDER_DETAIL = "/courseVideo/order/buy4EnterOrder";
    static final String ORDER_PAY = "/courseVideo/order/buy4PreOrder";
    /**
     * The result screen is named as a string and compared with the class names of started intents.
     */
    static final String PAY_RESULT = "com.prinero.single_coach_module.ui.main.work.course.course_pay_ruselt.OrderPayResultActivity";

    @Test
    public void buyingACourseConfirmsTheOrderWithPointsAndStopsWithoutWeChat() throws Exception {
        loginSingleCoach();
        server.ok(DETAIL, "{\"name\":\"增肌入门\",\"isCharge\":1,\"isBuy\":0,\"sellingPrice\":\"99\",\"addMyCourse\":false}");
        // courseType 0 with isBuy 0 makes join offer a purchase instead of joining.
        server.ok(STATUS, "{\"courseType\":0,\"isBuy\":0,\"addMyCourse\":false}");
        server.ok(ORDER_DETAIL, "{\"courseName\":\"增肌入门\",\"courseTitle\":\"四周增肌\",\"coursePrice\":\"99\","
                + "\"exchangeAmt\":\"5\",\"displayIntegral\":true,\"payableAmt\":\"94\",\"totalFavAmt\":\"5\","
                + "\"courseVideoId\":\"k1\"}");
        server.ok(ORDER_PAY, "{\"orderId\":\"o1\",\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, "videoCourseDetail", "{\"cvid\":\"k1\",\"vid\":\"v1\"}",
                main.getLifecycle(), null);
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class,
                nextStarted(main, CourseDetailActivity.class)).setup().get();
        // Waiting for both the join button and the name makes sure the detail answer is applied
        // before the tap.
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
        // The buy action starts the order screen with the course id under "course_id".
        Intent order = nextStarted(course, OrderPayActivity.class);
        assertEquals("k1", order.getStringExtra("course_id"));

        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, order).setup().get();
        JSONObject detail = body(request(ORDER_DETAIL));
        assertEquals("k1", detail.getString("courseVideoId"));
        // The first confirmation always asks with points on.
        assertTrue(detail.getBoolean("useIntegral"));
        View screen = pay.getWindow().getDecorView();
        // The payable amount shown is 94, the answer's payableAmt (99 less 5). The price shows as
        // "￥99", and the discount shows with a minus sign and unit, as "-5元".
        Await.until(() -> "94".equals(text(screen, R.id.tv_pay_value)));
        assertEquals("￥99", text(screen, R.id.tv_price));
        assertEquals("-5元", text(screen, R.id.tv_discounted_price_value));
        // The points switch shows the points the first confirmation applies; turned off, the
        // order is confirmed again without them.
        Switch points = pay.findViewById(R.id.btn_switch);
        assertTrue(points.isChecked());
        // Unchecking the switch sends a new confirmation at once with useIntegral false.
        points.setChecked(false);
        assertFalse(body(request(ORDER_DETAIL)).getBoolean("useIntegral"));

        pay.findViewById(R.id.btn_pay).performClick();
        JSONObject purchase = body(request(ORDER_PAY));
        // The pre-order carries payType 1 and the course id from the confirmed order.
        assertEquals(1, purchase.getInt("payType"));
        assertEquals("k1", purchase.getString("courseVideoId"));
        Await.toast("未安装微信,请前往应用商店下载安装");
        ShadowLooper.idleMainLooper();
        // Never paid: no result screen, and the order page stays.
        Intent next;
        // Every started intent is drained; one without a component compares as null and passes.
        while ((next = shadowOf(pay).getNextStartedActivity()) != null) {
            assertFalse(PAY_RESULT.equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        assertFalse(pay.isFinishing());
    }

    /** A tap on pay before the order is confirmed sends nothing; once it is confirmed, pay works. */
    @Test
    public void payWorksOnceTheOrderIsConfirmedAfterAFailedConfirmation() throws Exception {
        loginSingleCoach();
        // The failed confirmation's message is what the toast shows.
        server.on(ORDER_DETAIL, 1, "订单确认失败", "null");
        server.ok(ORDER_PAY, "{\"orderId\":\"o1\",\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent(app, OrderPayActivity.class).putExtra("course_id", "k1")).setup().get();
        request(ORDER_DETAIL);
        Await.toast("订单确认失败");
        // Pay after a failed confirmation must send no pre-order.
        pay.findViewById(R.id.btn_pay).performClick();
        assertFalse(received(ORDER_PAY));

        // Turning the points off confirms the order again, now with success.
        server.ok(ORDER_DETAIL, "{\"courseName\":\"增肌入门\",\"courseTitle\":\"四周增肌\",\"coursePrice\":\"99\","
                + "\"displayIntegral\":false,\"payableAmt\":\"99\",\"courseVideoId\":\"k1\"}");
        ((Switch) pay.findViewById(R.id.btn_switch)).setChecked(false);
        request(ORDER_DETAIL);
        Await.until(() -> "99".equals(text(pay.getWindow().getDecorView(), R.id.tv_pay_value)));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("k1", body(request(ORDER_PAY)).getString("courseVideoId"));
    }
}
