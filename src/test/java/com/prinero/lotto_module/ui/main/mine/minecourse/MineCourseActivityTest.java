/*
 * Tests for the purchased video-course orders. The list request is checked, then each row's
 * buttons by order status. orderStatus 0 shows "未支付", the price and a visible fill button that
 * repays by orderId. On that row the hollow button deletes by orderCode, after which the list
 * loads again. orderStatus 1 shows "去学习" on the hollow button, which opens CourseDetailActivity
 * with the order's ids, and hides the fill button. An empty list shows an empty view whose button
 * opens the course catalogue.
 */
package com.prinero.lotto_module.ui.main.mine.minecourse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity;
import com.prinero.lotto_module.ui.main.work.coursecontroller.CourseCatogeryActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

/** My purchased video courses: study a paid one, pay or delete an unpaid order. */
public class MineCourseActivityTest extends CoachAppTestCase {

    static final String MINE = "/courseVideo/order/videoCourseList";
    static final String REPAY = "/courseVideo/order/rePayOrder";
    static final String DELETE = "/courseVideo/order/deleteOrder";

    @Test
    public void myCoursesListTheOrdersToStudyPayOrDelete() throws Exception {
        loginLotto();
        // Order o1 is unpaid (orderStatus 0). Order o2 is paid (orderStatus 1) and adds
        // defaultVideoId and orderCourseId for the study extras.
        server.ok(MINE, "{\"records\":[{\"orderId\":\"o1\",\"orderCode\":\"c1\",\"courseVideoId\":\"k1\",\"name\":\"增肌入门\","
                + "\"isCharge\":1,\"payAmt\":\"99\",\"orderStatus\":0,\"videoCount\":2},{\"orderId\":\"o2\",\"orderCode\":\"c2\","
                + "\"courseVideoId\":\"k2\",\"defaultVideoId\":\"v2\",\"orderCourseId\":\"oc2\",\"name\":\"减脂\",\"isCharge\":1,"
                + "\"payAmt\":\"59\",\"orderStatus\":1,\"videoCount\":5}]}");
        // The repay call returns pay parameters, but WeChat is not installed, so the flow ends
        // with the toast.
        server.ok(REPAY, "{\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        server.ok(DELETE, "{}");
        MineCourseActivity activity = launch(MineCourseActivity.class, new Intent(app, MineCourseActivity.class));

        HttpUrl query = request(MINE).getRequestUrl();
        // The list is queried with userType 1 from pageNum 1.
        assertEquals("1", query.queryParameter("userType"));
        assertEquals("1", query.queryParameter("pageNum"));
        RecyclerView orders = activity.findViewById(R.id.rv_videocourse);
        Await.until(() -> orders.getAdapter().getItemCount() == 2);
        View unpaid = row(orders, 0);
        assertEquals("未支付", text(unpaid, R.id.tv_order_status));
        // payAmt "99" is shown as "￥99".
        assertEquals("￥99", text(unpaid, R.id.tv_video_const));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_fill).getVisibility());
        View paid = row(orders, 1);
        assertEquals("去学习", text(paid, R.id.tv_hollow));
        assertEquals(View.GONE, paid.findViewById(R.id.tv_fill).getVisibility());

        paid.findViewById(R.id.tv_hollow).performClick();
        Intent study = started(CourseDetailActivity.class);
        // courseVideoId goes to course_id, defaultVideoId to course_video_id and orderCourseId to
        // order_course_id.
        assertEquals("k2", study.getStringExtra("course_id"));
        assertEquals("v2", study.getStringExtra("course_video_id"));
        assertEquals("oc2", study.getStringExtra("order_course_id"));

        // WeChat pay is not installed: the order stays unpaid.
        unpaid.findViewById(R.id.tv_fill).performClick();
        // Repaying sends the row's orderId as a query parameter.
        assertEquals("o1", request(REPAY).getRequestUrl().queryParameter("orderId"));
        Await.until(() -> "未安装微信,请前往应用商店下载安装".equals(ShadowToast.getTextOfLatestToast()));

        unpaid.findViewById(R.id.tv_hollow).performClick();
        // Deleting sends the row's orderCode, not its orderId.
        assertEquals("c1", request(DELETE).getRequestUrl().queryParameter("orderCode"));
        // The list is requested again after the deletion.
        request(MINE);
    }

    @Test
    public void withoutCoursesTheEmptyViewSendsToTheCatalogue() throws Exception {
        loginLotto();
        server.ok(MINE, "{\"records\":[]}");
        MineCourseActivity activity = launch(MineCourseActivity.class, new Intent(app, MineCourseActivity.class));

        // An empty records array shows lin_emptyview.
        Await.until(() -> activity.findViewById(R.id.lin_emptyview).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gocharge).performClick();
        started(CourseCatogeryActivity.class);
    }
}
