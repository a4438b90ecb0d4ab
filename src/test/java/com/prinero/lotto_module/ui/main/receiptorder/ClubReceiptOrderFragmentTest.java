/*
 * Tests the club order list, shown on tab 1 of the order-taking home. openClubOrders stubs the
 * status, VIP info and list endpoints, checks the first list query, and waits for three rows: an
 * open order, one with an unpaid grab, and one in status 2. A grab fetches the deposit, confirms
 * it in a dialog, and sends a pre-order whose failType leads either to payment or to a settings
 * prompt. Ignoring and cancelling each pass through a confirm dialog, and the list is requested
 * again afterwards.
 */
package com.prinero.lotto_module.ui.main.receiptorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.pay.PayResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;

/** Grabbing club orders against a deposit paid with WeChat, ignoring and cancelling them. */
public class ClubReceiptOrderFragmentTest extends CoachAppTestCase {

    static final String LIST = "/org/appOrder/listOrgReqOrder";
    static final String DEPOSIT = "/org/appOrder/getDepositAmtInfo";
    static final String GRAB = "/org/appOrder/depositAmtPreOrder";
    static final String IGNORE = "/org/appOrder/ignoreOrgReqOrder";
    static final String CANCEL_PAY = "/org/appOrder/cancelReqOrder";

    /**
     * co1 is complete with distance, amount and address. co2 has coachOrderStatus 0 and
     * coachRecordId cr2. co3 has orderStatus 2.
     */
    static final String ORDERS = "{\"records\":[{\"orderId\":\"co1\",\"orderCode\":\"OC1\",\"coachRecordId\":\"cr1\","
            + "\"orderStatus\":1,\"shopName\":\"阳光健身\",\"courseName\":\"私教课\",\"shopDist\":\"3.5\",\"courseAmount\":\"100\","
            + "\"startTime\":\"05-02 10:00\",\"shopAddr\":\"文三路1号\",\"mapType\":\"1\"},"
            + "{\"orderId\":\"co2\",\"orderCode\":\"OC2\",\"coachRecordId\":\"cr2\",\"orderStatus\":1,\"coachOrderStatus\":0,"
            + "\"shopName\":\"星光健身\",\"courseName\":\"团课\",\"mapType\":\"1\"},"
            + "{\"orderId\":\"co3\",\"orderCode\":\"OC3\",\"orderStatus\":2,\"shopName\":\"月光健身\",\"mapType\":\"1\"}]}";

    private RecyclerView openClubOrders() throws Exception {
        loginLotto();
        // A status of 2 with receiptType 1 is what lets the home show the order lists. These
        // replies must be stubbed before launch, because the requests go out as the screens start.
        server.ok(SingleReceipOrderActivityTest.STATUS, "{\"receiptType\":1,\"status\":2}");
        server.ok(SingleReceipOrderActivityTest.VIP_INFO, "{\"freeOrderNum\":3}");
        server.ok(LIST, ORDERS);
        SingleReceipOrderActivity activity = SingleReceipOrderActivityTest.openLists(this, 1);
        ReceiptOrderListFragment lists = (ReceiptOrderListFragment) SingleReceipOrderActivityTest.page(activity);
        // The first list request asks for orderStatus -1, page 1 of 10, and coachSex 0.
        HttpUrl first = request(LIST).getRequestUrl();
        assertEquals("-1", first.queryParameter("orderStatus"));
        assertEquals("1", first.queryParameter("pageNum"));
        assertEquals("10", first.queryParameter("pageSize"));
        assertEquals("0", first.queryParameter("coachSex"));
        RecyclerView list = lists.getClubReceiptOrderFragment().requireView().findViewById(R.id.rv_cluborder);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void aGrabbedOrderAsksForTheDepositAndCannotBePaidWithoutWeChat() throws Exception {
        RecyclerView list = openClubOrders();
        View order = row(list, 0);
        assertEquals("阳光健身", text(order, R.id.tv_club));
        // Raw values gain units: "3.5" is shown as "3.5km" and "100" as "100元".
        assertEquals("3.5km", text(order, R.id.tv_distance));
        assertEquals("100元", text(order, R.id.tv_servicemoney));
        assertEquals("待接单", text(order, R.id.tv_status));
        // co2, which has coachOrderStatus 0, shows a pay label on its grab button instead.
        assertEquals("去支付", text(row(list, 1), R.id.tv_graborder));
        // co3's status of 2 disables its grab button.
        assertFalse(row(list, 2).findViewById(R.id.tv_graborder).isEnabled());

        // In the deposit pair, first is the price config id and second the amount. The amount 50
        // appears as "50.0" in both the dialog and the request.
        server.ok(DEPOSIT, "{\"first\":\"pc1\",\"second\":50}");
        server.ok(GRAB, "{\"failType\":0,\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        // The click fetches the deposit before the dialog shows. Only confirm sends the grab.
        order.findViewById(R.id.tv_graborder).performClick();
        Dialog confirm = awaitDialog(null);
        assertEquals("接单前需要缴纳履约保证金50.0元！完成履约后将返还保证金",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        JSONObject grab = body(request(GRAB));
        // The body combines the deposit reply (50.0 and pc1) with row 0's orderCode OC1.
        assertEquals("50.0", grab.getString("configPriceAmt"));
        assertEquals("OC1", grab.getString("orgOrderCode"));
        assertEquals("1", grab.getString("payType"));
        assertEquals("pc1", grab.getString("priceConfigId"));
        // No payment without WeChat: the list is read again as the order has changed.
        Await.toast("未安装微信,请前往应用商店下载安装");
        // The list is asked for again even though payment could not start.
        assertTrue(received(LIST));
    }

    @Test
    public void anUnsetCoachIsSentToTheSettingsAndThePaymentResultIsReported() throws Exception {
        RecyclerView list = openClubOrders();
        server.ok(DEPOSIT, "{\"first\":\"pc1\",\"second\":50}");
        // A failType of "-1" leads to the settings dialog instead of payment.
        server.ok(GRAB, "{\"failType\":\"-1\"}");
        row(list, 0).findViewById(R.id.tv_graborder).performClick();
        Dialog confirm = awaitDialog(null);
        confirm.findViewById(R.id.tv_confirm).performClick();
        request(GRAB);
        // Passing the confirm dialog skips it while it is still the latest one, so the wait only
        // ends on the new settings dialog.
        Dialog settings = awaitDialog(confirm);
        assertEquals("设置基础设置", ((TextView) settings.findViewById(R.id.tv_content)).getText().toString());
        settings.findViewById(R.id.tv_confirm).performClick();
        started(ReceiptOrderSettingActivity.class);

        // A PayResult of 0 on RxBus still produces the success toast.
        RxBus.getDefault().post(new PayResult(0));
        Await.toast("抢单成功，请在我的约单中查看");
    }

    @Test
    public void anOrderIsIgnoredOrItsUnpaidGrabCancelled() throws Exception {
        RecyclerView list = openClubOrders();
        server.ok(IGNORE, "{}");
        row(list, 0).findViewById(R.id.tv_ignore).performClick();
        awaitDialog(null).findViewById(R.id.tv_confirm).performClick();
        HttpUrl ignore = request(IGNORE).getRequestUrl();
        // Ignore sends row 0's orderId and orderCode as query parameters.
        assertEquals("co1", ignore.queryParameter("reqOrderId"));
        assertEquals("OC1", ignore.queryParameter("reqOrderCode"));
        assertTrue(received(LIST));

        server.ok(CANCEL_PAY, "true");
        // The unpaid grab row shows cancel on the button that reads ignore on other rows.
        assertEquals("取消", text(row(list, 1), R.id.tv_ignore));
        // Remembered so that awaitDialog waits for the cancel dialog and not the earlier ignore
        // one.
        Dialog last = ShadowDialog.getLatestDialog();
        row(list, 1).findViewById(R.id.tv_ignore).performClick();
        awaitDialog(last).findViewById(R.id.tv_confirm).performClick();
        JSONObject cancel = body(request(CANCEL_PAY));
        assertEquals("co2", cancel.getString("orderId"));
        assertEquals("OC2", cancel.getString("orderCode"));
        // The cancel body carries all three of co2's ids.
        assertEquals("cr2", cancel.getString("coachRecordId"));
        assertTrue(received(LIST));
    }

    /**
     * Polls the latest dialog until one is showing and differs from previous; null accepts any
     * showing dialog. The one-slot array lets the lambda hand its find back out.
     */
    static Dialog awaitDialog(Dialog previous) {
        Dialog[] dialog = new Dialog[1];
        Await.until(() -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0] != previous && dialog[0].isShowing();
        });
        return dialog[0];
    }
}
