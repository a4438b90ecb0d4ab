/*
 * Tests the list of the coach's match sign-ups, opened through the FITNESS_MYSIGN router tag from
 * the main screen. The list endpoint is stubbed with rows built from the SIGN template. Each test
 * taps a row button, a menu or posts a bus event, then checks the request sent or the screen
 * started. The row's status decides what the first button does: pay again, open the team screen,
 * open the sign-up form, or retry a refund.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.commonlib.pay.PayResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean;
import com.prinero.single_coach_module.ui.main.mine.fitness_sign_up.FitnessSignUpActivity;
import com.prinero.single_coach_module.ui.main.mine.fitness_team.FitnessTeamActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FitnessMySignActivityTest extends SingleTestCase {
    private static final String LIST = "/cpenter/getMyCpList";
    /**
     * The template has three slots: the enterId, the numeric status, and an extra JSON fragment
     * appended before the closing brace. That fragment is empty or, for example, ,"tkStatus":703.
     */
    private static final String SIGN = "{\"enterId\":\"%s\",\"memberId\":\"m1\",\"promotionId\":\"p1\",\"promotionName\":\"精选私教赛\","
            + "\"areaId\":\"a1\",\"areaName\":\"杭州赛区\",\"payAmt\":\"99\",\"status\":%d%s}";

    @Test
    public void mySignUpsOfferPayingTeamingUpSupplyingInfoAndRefundingByTheirState() throws Exception {
        loginSingleCoach();
        // Four rows in this order: status 0, 201, 1, and 100 with tkStatus 703. The assertions
        // below read them by index 0 to 3.
        server.ok(LIST, "[" + String.format(SIGN, "e0", 0, "") + "," + String.format(SIGN, "e201", 201, "") + ","
                + String.format(SIGN, "e1", 1, "") + "," + String.format(SIGN, "e9", 100, ",\"tkStatus\":703") + "]");
        server.ok("/cpenter/againCpApplyEnter", "{\"enterId\":\"e0\",\"preOrderResponseDto\":{\"appId\":\"wx1\"}}");
        server.ok("/cpenter/cpRuterTk", "null");
        FitnessMySignActivity signs = openFromTool();

        assertEquals("token-1", request(LIST).getHeader("token"));
        RecyclerView rows = signs.findViewById(R.id.recycler_view);
        View unpaid = row(rows, 0);
        assertEquals("未支付", text(unpaid, R.id.tv_sign_status));
        assertEquals("赛区：杭州赛区", text(unpaid, R.id.tv_sign_address));
        assertEquals("去支付", text(unpaid, R.id.btn_operation_1));
        unpaid.findViewById(R.id.btn_operation_1).performClick();
        assertEquals("e0", body(request("/cpenter/againCpApplyEnter")).getString("enterId"));
        // The stubbed order answer is expected to end in the toast saying WeChat is not installed,
        // and that toast is what the test checks.
        Await.toast("未安装微信,请前往应用商店下载安装");

        View toTeam = row(rows, 1);
        assertEquals("待组队", text(toTeam, R.id.tv_sign_status));
        toTeam.findViewById(R.id.btn_operation_1).performClick();
        // The team screen gets the whole row as a parcelable under fitness_sign_info, while the
        // sign-up form below gets separate enterId and memberId strings.
        FitnessSignBean team = nextStarted(signs, FitnessTeamActivity.class).getParcelableExtra("fitness_sign_info");
        assertEquals("e201", team.getEnterId());

        View toSupply = row(rows, 2);
        assertEquals("补充信息", text(toSupply, R.id.btn_operation_1));
        toSupply.findViewById(R.id.btn_operation_1).performClick();
        Intent supply = nextStarted(signs, FitnessSignUpActivity.class);
        assertEquals("e1", supply.getStringExtra("enterId"));
        assertEquals("m1", supply.getStringExtra("memberId"));

        View refundFailed = row(rows, 3);
        assertEquals("退款失败", text(refundFailed, R.id.tv_sign_status));
        refundFailed.findViewById(R.id.btn_operation_1).performClick();
        assertEquals("e9", body(request("/cpenter/cpRuterTk")).getString("enterId"));
        Await.toast("操作成功");
        // After the refund retry succeeds, the list is expected to be requested again.
        request(LIST);
    }

    @Test
    public void leavingAMatchAsksFirstAndThenMarksTheSignUpLeft() throws Exception {
        loginSingleCoach();
        server.ok(LIST, "[" + String.format(SIGN, "e201", 201, "") + "]");
        server.ok("/cpenter/updateEnterStatus", "null");
        FitnessMySignActivity signs = openFromTool();
        request(LIST);

        // Leaving takes three taps: the cancel icon, the 退出比赛 menu entry, and the dialog's confirm
        // button. The update then carries this entry's id with status 2.
        row(signs.findViewById(R.id.recycler_view), 0).findViewById(R.id.iv_cancel).performClick();
        withText(menu(), "退出比赛").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        JSONObject left = body(request("/cpenter/updateEnterStatus"));
        assertEquals("e201", left.getString("enterId"));
        assertEquals(2, left.getInt("status"));
        request(LIST);
    }

    @Test
    public void withoutSignUpsTheListInvitesToTheMatches() throws Exception {
        loginSingleCoach();
        server.ok(LIST, "[]");
        FitnessMySignActivity signs = openFromTool();
        request(LIST);
        // An empty array should show the empty view. It is polled because the list answer is
        // handled asynchronously.
        Await.until(() -> signs.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        signs.findViewById(R.id.btn_review_fitness).performClick();
        assertEquals("h5app/#/games", nextStarted(signs, MatchActivity.class).getStringExtra(MatchActivity.MATCH_URL));
    }

    @Test
    public void aFinishedPaymentIsReportedAndTheListLoadedAgain() throws Exception {
        loginSingleCoach();
        server.ok(LIST, "[" + String.format(SIGN, "e0", 0, "") + "]");
        FitnessMySignActivity signs = openFromTool();
        request(LIST);

        // A PayResult built with 0 and posted on the shared RxBus counts as a finished payment.
        // The test expects the success toast and a fresh list request.
        RxBus.getDefault().post(new PayResult(0));
        Await.toast("支付成功");
        request(LIST);
    }

    private FitnessMySignActivity openFromTool() {
        // The screen is opened through the main screen and the router, so the test uses the intent
        // the app itself builds. The started intent then builds the activity under test.
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.FITNESS_MYSIGN, null, main.getLifecycle(), null);
        return Robolectric.buildActivity(FitnessMySignActivity.class, nextStarted(main, FitnessMySignActivity.class)).setup().get();
    }
}
