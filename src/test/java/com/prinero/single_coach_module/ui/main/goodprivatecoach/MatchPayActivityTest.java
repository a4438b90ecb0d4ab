/*
 * Tests the result screen shown after a match sign-up payment. The open helper starts it the way
 * the match page does, through startMatchPayActivity with the paid flag, app id, promotion id,
 * enter id and area name, and then builds the started activity. When paid, the screen loads the
 * coach's sign-up data, shows a locked form and lets him claim gifts from a dialog. When unpaid,
 * it offers to pay again or to view his sign-ups. Server answers are queued by path before the
 * screen opens, and each request is then read back so its body, query or header can be checked.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity;
import com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

public class MatchPayActivityTest extends SingleTestCase {
    /**
     * Path of the gift list request, used both for its canned answer and for the two reads of it.
     */
    private static final String GIFTS = "/cpenter/cp/ss/selectGif";
    /**
     * Template for one gift, where the two %d slots are giftType and then isSend, so
     * String.format(GIFT, 1, 0) gives a type 1 gift not yet sent.
     */
    private static final String GIFT = "{\"giftId\":\"g1\",\"enterId\":\"e1\",\"coachGiftId\":\"cg1\",\"name\":\"蛋白粉\","
            + "\"goodsDesc\":\"一罐\",\"giftType\":%d,\"isSend\":%d}";

    @Test
    public void afterAPaidSignUpTheCoachClaimsHisSignUpGift() throws Exception {
        loginSingleCoach();
        server.ok("/cpenter/getenterQuality", "{\"enterId\":\"e1\",\"enterQualityCoachVo\":{\"cpName\":\"王教练\","
                + "\"cpIdcard\":\"330102199001011234\",\"cpPhone\":\"13800000000\",\"cpShStatus\":1,"
                + "\"picGroupList\":[[\"http://img.coachapp.example/c1.jpg\"]]}}");
        // The second gift is type 2, with g1 replaced by g2. Because replace hits every g1,
        // coachGiftId cg1 also becomes cg2, and that is the gift_id the address screen receives
        // later.
        server.ok(GIFTS, "[" + String.format(GIFT, 1, 0) + "," + String.format(GIFT, 2, 0).replace("g1", "g2") + "]");
        // The claim is answered with an empty object, after which the test expects the claimed
        // toast.
        server.ok("/cpenter/getCoachGiftInfo", "{}");
        MatchPayActivity pay = open(true);

        // The heading joins the area name passed to open with the success text.
        assertEquals("杭州赛区报名支付成功！", text(pay.getWindow().getDecorView(), R.id.tv_result));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_success).getVisibility());
        JSONObject info = body(request("/cpenter/getenterQuality"));
        assertEquals("e1", info.getString("enterId"));
        assertEquals("p1", info.getString("promotionId"));
        // In the paid case, status is sent as the string 1.
        assertEquals("1", info.getString("status"));
        // The name field fills only after the quality answer arrives, so the test waits for it;
        // after that the field is disabled and the gift row is shown.
        Await.until(() -> "王教练".equals(((EditText) pay.findViewById(R.id.et_name)).getText().toString()));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lin_getgift).getVisibility());
        assertFalse(pay.findViewById(R.id.et_name).isEnabled());
        assertEquals("领取报名大礼包", text(pay.getWindow().getDecorView(), R.id.tv_getgift));

        pay.findViewById(R.id.tv_getgift).performClick();
        RecordedRequest gifts = request(GIFTS);
        assertEquals("e1", query(gifts, "enterId"));
        assertEquals("p1", query(gifts, "promotionId"));
        // The gift dialog appears only after the list answer, so the wait is for a MatchGifDialog
        // rather than any dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MatchGifDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_giflist);
        View qrGift = row(list, 0);
        assertEquals("蛋白粉", text(qrGift, R.id.tv_title));
        assertEquals("去领取", text(qrGift, R.id.tv_take));
        qrGift.findViewById(R.id.tv_take).performClick();
        JSONObject take = body(request("/cpenter/getCoachGiftInfo"));
        assertEquals("e1", take.getString("enterId"));
        assertEquals("g1", take.getString("giftId"));
        // A type 1 gift is claimed directly on the server with its enter id and gift id, with no
        // address step.
        assertEquals(1, take.getInt("giftType"));
        Await.toast("已领取");
        // After a claim the gift list is fetched again, and reading that request here shows the
        // refresh happened.
        request(GIFTS);

        // 实物礼品先填邮寄地址
        row(list, 1).findViewById(R.id.tv_take).performClick();
        // A type 2 gift opens the address screen instead, carrying its coachGiftId.
        assertEquals("cg2", nextStarted(pay, FitnessGiftAddressActivity.class).getStringExtra("gift_id"));
    }

    @Test
    public void afterACancelledPaymentTheCoachPaysAgainButWithoutWeChatNothingIsPaid() throws Exception {
        loginSingleCoach();
        server.ok("/cpenter/againCpApplyEnter", "{\"enterId\":\"e2\",\"preOrderResponseDto\":{\"appId\":\"wx2\","
                + "\"paySign\":\"s\",\"partnerId\":\"pa\",\"prepayId\":\"pr\",\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\","
                + "\"timeStamp\":\"1\"}}");
        // Unpaid, the fail layout is visible and the success layout is gone.
        MatchPayActivity pay = open(false);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_fail).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.layout_success).getVisibility());

        pay.findViewById(R.id.tv_repay).performClick();
        RecordedRequest repay = request("/cpenter/againCpApplyEnter");
        // The repay request carries the login token as a header and the original app id and enter
        // id in its body, even though the server answer names e2.
        assertEquals("token-1", repay.getHeader("token"));
        JSONObject again = body(repay);
        assertEquals("wx1", again.getString("appId"));
        assertEquals("e1", again.getString("enterId"));
        // The new prepay order cannot be paid without WeChat, so only the toast follows and the
        // screen stays open.
        Await.toast("未安装微信,请前往应用商店下载安装");
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.tv_look).performClick();
        nextStarted(pay, FitnessMySignActivity.class);
        // Back finishes the screen and also opens the sign-up list, the same target as the look
        // button.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        nextStarted(pay, FitnessMySignActivity.class);
    }

    /** As the match page opens it after the WeChat payment answered. */
    private MatchPayActivity open(boolean paid) {
        // The pay screen is started from a live MatchActivity, so its intent is taken from that
        // activity's started list.
        Intent page = new Intent(app, MatchActivity.class).putExtra(MatchActivity.MATCH_URL, "h5app/#/games");
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, page).setup().get();
        MatchPayActivity.Companion.startMatchPayActivity(match, paid, "wx1", "p1", "e1", "杭州");
        return Robolectric.buildActivity(MatchPayActivity.class, nextStarted(match, MatchPayActivity.class)).setup().get();
    }
}
