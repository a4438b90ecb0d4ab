/*
 * Opens the VIP purchase screen, which hosts an H5 page in a WebView. The page is given the
 * coach's token as a cookie and the activity as its "androidPay" bridge. A plan chosen on the page
 * becomes a pre-order request whose answer leads to WeChat payment. Pay results arriving on the
 * RxBus decide whether the screen closes. The tests call the bridge method directly, as the page
 * would.
 */
package com.prinero.single_coach_module.ui.main.receiptorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prinero.commonlib.pay.PayResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Buying the coach VIP membership on the H5 page, paid with WeChat. */
public class BuyVipActivityTest extends SingleTestCase {

    static final String PRE_ORDER = "/coach/VipOrder/buyVipPreOrder";
    static final String PAGE = "https://h5app.coachapp.example/h5app/#/coachBuyVipPage";

    @Test
    public void thePageOrdersTheChosenPlanAndWithoutWeChatNothingIsPaid() throws Exception {
        loginSingleCoach();
        server.ok(PRE_ORDER, "{\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        // Each test builds the screen after logging in, so the cookie and the pre-order carry the
        // session.
        BuyVipActivity activity = launch(BuyVipActivity.class, new Intent(app, BuyVipActivity.class));
        WebView webView = activity.getWebViewFragment().getWebView();
        Await.until(() -> PAGE.equals(shadowOf(webView).getLastLoadedUrl()));
        // The page is loaded only after its cookie holds the session token, so the H5 side is
        // signed in.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("bapp_token=token-1"));
        assertSame(activity, shadowOf(webView).getJavascriptInterface("androidPay"));

        // The page hands over the chosen plan.
        activity.buyVip("{\"id\":\"vip12\",\"validMonth\":12,\"androidPrice\":298.0}");
        // The order request is started from posted work, so the looper is idled before the request
        // is read.
        ShadowLooper.idleMainLooper();
        JSONObject order = body(request(PRE_ORDER));
        // The plan maps to the order fields: validMonth 12 becomes buyMonths, androidPrice 298.0
        // becomes configPriceAmt, id becomes priceConfigId, and payType is 1.
        assertEquals(12, order.getInt("buyMonths"));
        assertEquals(298.0, order.getDouble("configPriceAmt"), 0);
        assertEquals(1, order.getInt("payType"));
        assertEquals("vip12", order.getString("priceConfigId"));
        // WeChat is not installed, so the pre-order's pay data only leads to a toast and the
        // screen stays open.
        Await.until(() -> "未安装微信,请前往应用商店下载安装".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyAPaidResultClosesThePage() throws Exception {
        loginSingleCoach();
        BuyVipActivity activity = launch(BuyVipActivity.class, new Intent(app, BuyVipActivity.class));
        // A result code of -2 leaves the page open. Only code 0 finishes it.
        RxBus.getDefault().post(new PayResult(-2));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        RxBus.getDefault().post(new PayResult(0));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedOrderShowsTheServerMessage() throws Exception {
        loginSingleCoach();
        // The pre-order is answered with a failure code 1 and a message. The screen shows that
        // message as is.
        server.on(PRE_ORDER, 1, "套餐已下架", "null");
        BuyVipActivity activity = launch(BuyVipActivity.class, new Intent(app, BuyVipActivity.class));
        activity.buyVip("{\"id\":\"vip1\",\"validMonth\":1,\"androidPrice\":30.0}");
        Await.until(() -> "套餐已下架".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
