/*
 * Tests of the paid-order record screen for a coach login, run against a mocked
 * "/pos/coach/order/list" endpoint. They check the first request's token header and paging query,
 * which asks for page 1 with size 10. They check how the validity line and the rows are filled
 * from the reply, and the expired text and empty view shown when the reply has neither. A third
 * test shows that a next page that failed to load is asked for again under the same page number.
 */
package com.prinero.pos.ui.paylist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

public class PayRecordActivityTest extends PosTestCase {

    @Test
    public void showsTheValidityAndThePaidOrdersOfTheFirstPage() throws Exception {
        loginCoach();
        // One record and pages 1, so the first page is also the last.
        server.ok("/pos/coach/order/list", "{\"pages\":1,\"validateTimeStr\":\"2025-12-31\",\"records\":["
                + "{\"timeTitle\":\"年度解锁\",\"paySuccessTime\":\"2025-01-02 10:00\",\"payAmt\":\"¥199.00\"}]}");
        PayRecordActivity activity = open();

        RecordedRequest request = request("/pos/coach/order/list");
        assertEquals("token-1", request.getHeader("token"));
        assertEquals("1", request.getRequestUrl().queryParameter("pageNum"));
        assertEquals("10", request.getRequestUrl().queryParameter("pageSize"));
        TextView limit = activity.findViewById(R.id.tv_limt);
        // The validity line is a fixed text prefix followed by validateTimeStr.
        Await.until(() -> "评测工具有效期至2025-12-31".equals(limit.getText().toString()));
        RecyclerView list = activity.findViewById(R.id.rv);
        Await.until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("年度解锁", ((TextView) row.findViewById(R.id.tv_time_title)).getText().toString());
        assertEquals("2025-01-02 10:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("¥199.00", ((TextView) row.findViewById(R.id.tv_pay_money)).getText().toString());
        // With at least one row the empty view is hidden (GONE).
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void withoutValidityAndOrdersShowsExpiredAndTheEmptyView() throws Exception {
        loginCoach();
        // No validateTimeStr and no records: the screen must fall back to its expired text and
        // show the empty view.
        server.ok("/pos/coach/order/list", "{\"pages\":0,\"records\":[]}");
        PayRecordActivity activity = open();

        TextView limit = activity.findViewById(R.id.tv_limt);
        Await.until(() -> "评测工具已到期".equals(limit.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        loginCoach();
        // pages 3 leaves further pages to load, so loadMore() issues requests.
        server.ok("/pos/coach/order/list", "{\"pages\":3,\"validateTimeStr\":\"2025-12-31\",\"records\":["
                + "{\"timeTitle\":\"年度解锁\",\"paySuccessTime\":\"2025-01-02 10:00\",\"payAmt\":\"¥199.00\"}]}");
        PayRecordActivity activity = open();
        // Consumes the first-page request so that later request() calls see only the loadMore
        // requests.
        request("/pos/coach/order/list");
        RecyclerView list = activity.findViewById(R.id.rv);
        Await.until(() -> list.getChildCount() == 1);

        // Makes the next reply a failure with code 1, this message and a null body; the test then
        // expects the message to appear as a toast.
        server.on("/pos/coach/order/list", 1, "网络异常", "null");
        activity.loadMore();
        // After page 1, the next load asks for page 2.
        assertEquals("2", request("/pos/coach/order/list").getRequestUrl().queryParameter("pageNum"));
        Await.toast("网络异常");
        activity.loadMore();
        // Still page 2 after the failure: the page number only moves on when a page loads.
        assertEquals("2", request("/pos/coach/order/list").getRequestUrl().queryParameter("pageNum"));
    }

    /** The single coach's mine screen opens the records through their route. */
    private PayRecordActivity open() {
        ARouter.getInstance().build("/pos/paylist").navigation();
        Intent intent = nextStarted();
        // Checks that the route resolves to this activity before building it from the intent.
        assertEquals(PayRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayRecordActivity.class, intent).setup().get();
    }
}
