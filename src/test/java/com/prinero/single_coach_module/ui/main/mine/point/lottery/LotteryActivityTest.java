/*
 * Tests the lottery page, a web view that hosts the points lottery, and the prize address screen.
 * The page receives the login token as a cookie and registers the activity as the BLottery
 * JavaScript interface. The page's calls arrive as JSON with a code and params through
 * bIntegralLotteryMethod. A gift-pack call opens the address screen for a result, prefilled from
 * the params. That screen loads the provinces to name the district and, on commit, posts the prize
 * claim. A RESULT_OK back runs the page's refresh function.
 */
package com.prinero.single_coach_module.ui.main.mine.point.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.mine.point.lottery_address.LotteryGiftAddressActivity;
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.PPXiaoMiActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lottery page and the delivery address of a prize, with the region picker's provinces
 * from the server.
 */
public class LotteryActivityTest extends SingleTestCase {

    static final String REGIONS = "/province";
    static final String PRIZE = "/integral/activity/getAPrize";
    /**
     * One province, one city and two districts. An address's districtId is matched against these
     * ids, so 330106 names the first district.
     */
    static final String REGION_LIST = "{\"dataList\":[{\"provinceName\":\"浙江省\",\"citys\":[{\"cityName\":\"杭州市\","
            + "\"districts\":[{\"id\":330106,\"districtName\":\"西湖区\"},{\"id\":330108,\"districtName\":\"滨江区\"}]}]}]}";

    @Test
    public void aPrizeWonOnThePageIsSentToTheStoredAddressAndThePageRefreshed() throws Exception {
        loginSingleCoach();
        server.ok(REGIONS, REGION_LIST);
        // The prize reply is JSON null, and the address screen still treats it as success.
        server.ok(PRIZE, "null");
        Intent intent = new Intent(app, LotteryActivity.class).putExtra(LotteryActivity.PATH_URL, LotteryActivity.URL_LOTTERY);
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, intent).setup().get();
        WebView page = lottery.getWebViewFragment().getWebView();
        String url = "https://h5app.coachapp.example/h5app/#/bapp/points-lottery";
        Await.until(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("bapp_token=token-1"));
        assertSame(lottery, shadowOf(page).getJavascriptInterface("BLottery"));

        // Calls the bridge method directly, as the page would through the interface.
        lottery.bIntegralLotteryMethod("{\"code\":\"bLottery_code_getGiftPacks\",\"params\":{\"lotteryRecordId\":\"r1\","
                + "\"userConsigneeAddressDto\":{\"id\":\"a1\",\"userName\":\"李雷\",\"phone\":\"13800000000\","
                + "\"detailedAddress\":\"文三路1号\",\"districtId\":330106}}}");
        // The screen was started for a result, so the result fed back later through receiveResult
        // is matched to this intent.
        Intent toAddress = shadowOf(lottery).getNextStartedActivityForResult().intent;
        LotteryGiftAddressActivity address = Robolectric.buildActivity(LotteryGiftAddressActivity.class, toAddress).setup().get();
        assertEquals("李雷", text(address.getWindow().getDecorView(), R.id.et_name));
        assertEquals("文三路1号", text(address.getWindow().getDecorView(), R.id.et_address_detail));
        // The district name can only be shown once the region list has arrived. This read confirms
        // that the screen asked for it.
        request(REGIONS);
        Await.until(() -> "浙江省杭州市西湖区".equals(text(address.getWindow().getDecorView(), R.id.tv_address_value)));

        address.findViewById(R.id.btn_commit).performClick();
        // The claim sends the lottery record id together with the address object, keeping the
        // district id as a number.
        JSONObject sent = body(request(PRIZE));
        assertEquals("r1", sent.getString("lotteryRecordId"));
        JSONObject to = sent.getJSONObject("userConsigneeAddressDto");
        assertEquals("a1", to.getString("id"));
        assertEquals("李雷", to.getString("userName"));
        assertEquals("13800000000", to.getString("phone"));
        assertEquals("文三路1号", to.getString("detailedAddress"));
        assertEquals(330106, to.getInt("districtId"));
        // Finishing follows the asynchronous prize reply, so the test waits for it.
        Await.until(address::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());

        shadowOf(lottery).receiveResult(toAddress, Activity.RESULT_OK, null);
        // RESULT_OK makes the activity evaluate the page's refresh function in the web view.
        assertEquals("javascript:EJOEYST__refreshLotteryPage()", shadowOf(page).getLastEvaluatedJavascript());
        // A doTask call opens the report screen, which is checked next.
        lottery.bIntegralLotteryMethod("{\"code\":\"bLottery_code_doTask\",\"params\":{}}");
        started(PPXiaoMiActivity.class);
    }

    @Test
    public void aNewAddressTakesItsDistrictFromThePickerOfTheServersRegions() throws Exception {
        loginSingleCoach();
        server.ok(REGIONS, REGION_LIST);
        server.ok(PRIZE, "null");
        // No address comes with the intent, so the form starts empty and has no district.
        Intent intent = new Intent(app, LotteryGiftAddressActivity.class);
        LotteryGiftAddressActivity address = Robolectric.buildActivity(LotteryGiftAddressActivity.class, intent).setup().get();
        request(REGIONS);
        ((EditText) address.findViewById(R.id.et_name)).setText("韩梅梅");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) address.findViewById(R.id.et_address_detail)).setText("江南大道2号");
        address.findViewById(R.id.btn_commit).performClick();
        // Without a district, a commit is refused even though the other fields are filled.
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());

        address.findViewById(R.id.cl_address).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The picker starts on the first province, city and district, so confirming it at once
        // picks 330106. The shown value joins the three names with spaces, unlike the prefilled
        // text.
        submit(ShadowDialog.getLatestDialog());
        assertEquals("浙江省 杭州市 西湖区", text(address.getWindow().getDecorView(), R.id.tv_address_value));
        address.findViewById(R.id.btn_commit).performClick();
        JSONObject to = body(request(PRIZE)).getJSONObject("userConsigneeAddressDto");
        assertEquals(330106, to.getInt("districtId"));
        assertEquals("韩梅梅", to.getString("userName"));
    }

    /** Confirms the picker at its current choice. */
    private static void submit(Dialog picker) {
        // Relies on the picker's view order. The first child of the content view is taken, and the
        // third child of that view's first child is clicked as the confirm control.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** The next screen of this class the app started, skipping others. */
    private Intent started(Class<? extends android.app.Activity> screen) {
        // Started intents of other classes are consumed while searching, so they cannot be found
        // afterwards.
        Intent[] next = new Intent[1];
        com.prinero.test.Await.until(() -> {
            Intent intent;
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
