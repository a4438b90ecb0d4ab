/*
 * Robolectric tests of the payment screen. Each test opens the screen through its router route and
 * waits for the web view to register its "androidPay" JavaScript bridge. It then calls that bridge
 * with a fixed one-item order, which brings up the pay-choice popup. Choosing a payment method
 * posts a pre-order to the mock server, and the test checks that request. The stubbed PayTask
 * answer code then decides whether the screen stays open or closes with a PayResult event.
 */
package com.prinero.pos.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.prinero.commonlib.R;
import com.prinero.commonlib.pay.PayResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.pos.PosTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import okhttp3.mockwebserver.RecordedRequest;

public class PayActivityTest extends PosTestCase {
    /**
     * Order handed to the bridge. Its price "199.00" is what the popup shows and what the
     * pre-order posts as orderAmt, and its goodsId g1 must reach the posted goods list.
     */
    private static final String ORDER = "{\"body\":\"POS评测工具\",\"goodsInfoList\":[{\"goodsId\":\"g1\","
            + "\"goodsName\":\"评测工具年卡\",\"goodsNum\":1,\"price\":\"199.00\"}]}";

    @After
    public void unpaidAgain() {
        // Puts back the "6001" answer after every test, so a test that sets "9000" cannot make a
        // later test end in payment.
        PayTask.answerWith("6001");
    }

    @Test
    public void thePaymentPageOrdersThroughAlipayAndWechatButNothingIsPaid() throws Exception {
        // The login supplies the "token-1" value that the cookie and the token request header are
        // checked against.
        loginClub("1");
        // The Alipay path needs an aliPayBizResp string in the pre-order reply; the WeChat click
        // later in this test is served the same reply.
        server.ok("/pos/coach/order/preOrder", "{\"aliPayBizResp\":\"app_id=1&biz_content=x\"}");
        PayActivity activity = open();

        WebView webView = activity.webViewFragment.webView;
        String page = "https://h5app.example/h5app/#/posPaymentPage";
        // The page URL is set after the activity and its web view fragment come up, so the test
        // polls instead of checking once.
        Await.until(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(page).contains("bapp_token=token-1"));
        PopupWindow popup = payPopup(webView);
        assertEquals("199.00", ((TextView) popup.getContentView().findViewById(R.id.goods_price)).getText().toString());

        popup.getContentView().findViewById(R.id.ll_alipay).performClick();
        RecordedRequest alipay = request("/pos/coach/order/preOrder");
        assertEquals("token-1", alipay.getHeader("token"));
        JSONObject body = new JSONObject(alipay.getBody().readUtf8());
        assertEquals(2, body.getInt("payType"));
        assertEquals("199.00", body.getString("orderAmt"));
        assertEquals("g1", body.getJSONArray("goodsInfoList").getJSONObject(0).getString("goodsId"));
        // Under the "6001" answer the Alipay attempt ends in a failure toast. Only the start of
        // the toast text is pinned.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));

        popup.getContentView().findViewById(R.id.ll_wxpay).performClick();
        // The two methods differ in payType: 2 for Alipay above, 1 for WeChat here.
        assertEquals(1, new JSONObject(request("/pos/coach/order/preOrder").getBody().readUtf8()).getInt("payType"));
        // Lets any delayed work run, so that the popup still showing and the activity not
        // finishing prove an unpaid order keeps the user on the page.
        idleFor(1000);
        assertTrue(popup.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaidAlipayOrderTellsTheAppAndClosesThePaymentPage() throws Exception {
        loginClub("1");
        server.ok("/pos/coach/order/preOrder", "{\"aliPayBizResp\":\"app_id=1&biz_content=x\"}");
        List<PayResult> results = new ArrayList<>();
        // Subscribes before paying so that the PayResult posted on success is collected; it is
        // disposed once the activity has finished.
        Disposable subscription = RxBus.getDefault().toDefaultFlowable(PayResult.class, results::add);
        // Set before open() so the first Alipay attempt on this screen already gets the paid
        // answer.
        PayTask.answerWith("9000");
        PayActivity activity = open();
        PopupWindow popup = payPopup(activity.webViewFragment.webView);

        popup.getContentView().findViewById(R.id.ll_alipay).performClick();
        Await.until(activity::isFinishing);
        subscription.dispose();
        // A paid order is passed on with pay status 0, and the popup is closed along with the
        // activity.
        assertEquals(0, results.get(0).getPayRespStatus());
        assertFalse(popup.isShowing());
    }

    /** The lock screen and the menu open the payment page through its route. */
    private PayActivity open() {
        // Robolectric records the started activity instead of launching it, so nextStarted()
        // yields the routed intent and buildActivity(...).setup() runs its lifecycle.
        ARouter.getInstance().build("/pos/pay").navigation();
        Intent intent = nextStarted();
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** The page hands its order to the "androidPay" bridge, which shows the pay choice. */
    private PopupWindow payPopup(WebView webView) {
        // The bridge object registered as "androidPay" is the activity itself, so calling pay() on
        // it does what the page's own call would do.
        Await.until(() -> shadowOf(webView).getJavascriptInterface("androidPay") != null);
        ((PayActivity) shadowOf(webView).getJavascriptInterface("androidPay")).pay(ORDER);
        // The popup appears asynchronously after pay(), hence the wait before it is returned.
        Await.until(() -> shadowOf(app).getLatestPopupWindow() != null);
        return shadowOf(app).getLatestPopupWindow();
    }
}
