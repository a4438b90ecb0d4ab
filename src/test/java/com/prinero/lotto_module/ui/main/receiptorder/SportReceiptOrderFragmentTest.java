/*
 * Checks the sport-order page inside the receipt-order lists: its first load, taking an order
 * through a confirm dialog, ignoring one, and how the status filter and paging shape each list
 * request. Every test starts from openSportOrders, which stubs the screen's opening calls, opens
 * the lists screen on its first page and waits for both stubbed orders to appear. Recorded
 * requests are read from the stub server in order, so a test that expects several list calls reads
 * past the ones it does not care about.
 */
package com.prinero.lotto_module.ui.main.receiptorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Taking or ignoring the platform's sport orders. */
public class SportReceiptOrderFragmentTest extends CoachAppTestCase {

    /**
     * The list path is shared by the first load, the reload after a take or an ignore, the filter
     * change and paging.
     */
    static final String LIST = "/ydyd/app/getAppYdydList";
    static final String TAKE = "/ydyd/app/addCoachOrderYdyd";
    static final String IGNORE = "/ydyd/app/hlUserOrderYdyd";

    /**
     * s1 is of type 102 with full details and is the order the tests take or ignore; s2 is of type
     * 101 with few fields and shows a row without the grab button.
     */
    static final String ORDERS = "{\"records\":[{\"ids\":\"s1\",\"ydydCoachId\":\"yc1\",\"uName\":\"王同学\",\"gender\":1,"
            + "\"appointmentTime\":\"05-02 10:00\",\"address\":\"西湖体育馆\",\"amount\":\"120\",\"orderType\":\"102\","
            + "\"mapType\":\"1\",\"lat\":\"30.2\",\"lng\":\"120.1\"},"
            + "{\"ids\":\"s2\",\"ydydCoachId\":\"yc2\",\"uName\":\"李同学\",\"orderType\":\"101\",\"mapType\":\"1\"}]}";

    private SportReceiptOrderFragment sport;

    private RecyclerView openSportOrders() throws Exception {
        loginLotto();
        // These answers are queued before the screen opens so its first requests find them.
        server.ok(SingleReceipOrderActivityTest.STATUS, "{\"receiptType\":1,\"status\":2}");
        server.ok(SingleReceipOrderActivityTest.VIP_INFO, "{\"freeOrderNum\":3}");
        server.ok(LIST, ORDERS);
        SingleReceipOrderActivity activity = SingleReceipOrderActivityTest.openLists(this, 0);
        ReceiptOrderListFragment lists = (ReceiptOrderListFragment) SingleReceipOrderActivityTest.page(activity);
        // The first list request asks for the default type 0 and page 1.
        JSONObject first = body(request(LIST));
        assertEquals("0", first.getString("type"));
        assertEquals("1", first.getString("pageNum"));
        sport = lists.getSportReceiptOrderFragment();
        RecyclerView list = sport.requireView().findViewById(R.id.rv_sportorder);
        // Rows load asynchronously, so reading them before both orders arrive would find an empty
        // adapter.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void anOrderIsTakenAfterTheCoachConfirms() throws Exception {
        RecyclerView list = openSportOrders();
        // Row 0 is s1: its amount "120" is shown with the 元 suffix, and its type 102 gives the 待接单
        // status with the grab button; s2's type 101 shows 待用户确认 and hides that button.
        View order = row(list, 0);
        assertEquals("王同学", text(order, R.id.tv_name));
        assertEquals("120元", text(order, R.id.tv_servicemoney));
        assertEquals("待接单", text(order, R.id.tv_status));
        assertEquals("抢单", text(order, R.id.tv_graborder));
        assertEquals("待用户确认", text(row(list, 1), R.id.tv_status));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_graborder).getVisibility());

        // The take answer is stubbed before the click so the request sent from the confirm dialog
        // finds it; its msg is the text the toast shows.
        server.ok(TAKE, "{\"failType\":0,\"msg\":\"接单成功，等待用户确认\"}");
        order.findViewById(R.id.tv_graborder).performClick();
        Dialog confirm = ClubReceiptOrderFragmentTest.awaitDialog(null);
        assertEquals("接单后开始前2小时内不能取消，否则将影响您的接单权益",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The take request names the order only by its ids, s1, and the list is requested again
        // afterwards.
        assertEquals("s1", body(request(TAKE)).getString("ids"));
        Await.toast("接单成功，等待用户确认");
        assertTrue(received(LIST));
    }

    @Test
    public void anIgnoredOrderLeavesTheListAndTheFilterAsksForItsState() throws Exception {
        RecyclerView list = openSportOrders();
        server.ok(IGNORE, "true");
        row(list, 0).findViewById(R.id.tv_ignore).performClick();
        ClubReceiptOrderFragmentTest.awaitDialog(null).findViewById(R.id.tv_confirm).performClick();
        // The ignore request carries both keys of the first record, ids s1 and ydydCoachId yc1.
        JSONObject ignore = body(request(IGNORE));
        assertEquals("s1", ignore.getString("ids"));
        assertEquals("yc1", ignore.getString("ydydCoachId"));
        assertTrue(received(LIST));

        // The filter asks for the orders waiting for a coach.
        sport.requireView().findViewById(R.id.rb_wait_receipt).performClick();
        // The list may be requested more than once before the filtered load, so bodies are read
        // until one carries type 1; the filter starts again at page 1.
        JSONObject filtered = body(request(LIST));
        while (!"1".equals(filtered.getString("type"))) {
            filtered = body(request(LIST));
        }
        assertEquals("1", filtered.getString("pageNum"));
    }

    @Test
    public void loadingMoreKeepsTheChosenFilter() throws Exception {
        openSportOrders();
        sport.requireView().findViewById(R.id.rb_wait_receipt).performClick();
        JSONObject filtered = body(request(LIST));
        while (!"1".equals(filtered.getString("type"))) {
            filtered = body(request(LIST));
        }
        // Lets pending main-looper work, such as the filtered load, settle before the scroll.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A finger pulls the list up from its end.
        RecyclerView list = sport.requireView().findViewById(R.id.rv_sportorder);
        // Scrolls far past the end so the pull-up starts from the list's last row.
        list.scrollBy(0, 100_000);
        ShadowLooper.idleMainLooper();
        View refresh = sport.requireView().findViewById(R.id.refreshLayout);
        pullUp(refresh);
        // The next-page request keeps type 1 from the filter and moves pageNum from 1 to 2.
        JSONObject more = body(request(LIST));
        assertEquals("2", more.getString("pageNum"));
        assertEquals("1", more.getString("type"));
    }
}
