/*
 * Tests the points exchange screen, an activity that holds an exchange fragment and a record
 * fragment, both keyed by a promotionId intent extra. The detail, record and calculate requests
 * are form-encoded and read through form, while the save request is JSON. An exchange first asks
 * the server to calculate the amount and shows that amount in a confirm dialog. Once the dialog is
 * confirmed, the screen saves with the server's amount and opens the result screen.
 */
package com.prinero.lotto_module.ui.main.mine.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** Promotion points exchanged for money, and the record of exchanges. */
public class MyPointActivityTest extends CoachAppTestCase {

    static final String DETAIL = "/fissionIntegral/exchange/apply/input";
    static final String RECORDS = "/fissionIntegral/exchange/apply/list";
    static final String CALCULATE = "/fissionIntegral/exchange/apply/calculate";
    static final String SAVE = "/fissionIntegral/exchange/apply/save";

    @Test
    public void pointsAreExchangedAtTheServersAmountOnceTheCoachConfirmsIt() throws Exception {
        loginLotto();
        // total, integralRate and minExchangeIntegral fill the balance text and the input hint
        // checked below.
        server.ok(DETAIL, "{\"total\":1200,\"integralRate\":100,\"minExchangeIntegral\":\"500\"}");
        server.ok(RECORDS, "{\"pages\":1,\"records\":[{\"applyStatus\":2,\"applyTime\":\"2024-03-01\","
                + "\"exchangeAmt\":\"5\",\"exchangeIntegralNum\":500}]}");
        // The calculate answer is a bare JSON string: 600 points at 100 points per unit gives 6,
        // and the save request reuses this value as exchangeAmt.
        server.ok(CALCULATE, "\"6\"");
        // A save answered with true opens the result screen with status true and the server's
        // message.
        server.on(SAVE, 0, "申请已提交", "true");
        MyPointActivity points = open();

        assertEquals(Map.of("promotionId", "pr1"), form(request(DETAIL)));
        // Records are requested for page 1 with a page size of 10, sent with the same promotion.
        assertEquals(Map.of("promotionId", "pr1", "pageNum", "1", "pageSize", "10"), form(request(RECORDS)));
        View exchange = page(points, PointExchangeFragment.class);
        // The balance text appears only after the detail response, so it is awaited.
        Await.until(() -> "您共有 1200积分（100积分=1元）".equals(text(exchange, R.id.tv_mypointdescription)));
        assertEquals("不低于500积分且100的整数倍", ((EditText) exchange.findViewById(R.id.et_exhangepoint)).getHint().toString());
        RecyclerView records = page(points, PointRecordFragment.class).findViewById(R.id.rv_pointrecord);
        Await.until(() -> records.getAdapter().getItemCount() == 1);
        assertEquals("500积分", text(row(records, 0), R.id.tv_exchangepoint));
        // An applyStatus of 2 is shown as the approved status text.
        assertEquals("审核通过", text(row(records, 0), R.id.tv_status));

        ((EditText) exchange.findViewById(R.id.et_exhangepoint)).setText("600");
        exchange.findViewById(R.id.btn_applyexchange).performClick();
        // The entered points go to calculate as integralNum, together with the promotion.
        assertEquals(Map.of("promotionId", "pr1", "integralNum", "600"), form(request(CALCULATE)));
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("当前兑换金额为6元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        JSONObject saved = body(request(SAVE));
        assertEquals("6", saved.getString("exchangeAmt"));
        assertEquals("600", saved.getString("exchangeIntegralNum"));
        assertEquals("pr1", saved.getString("promotionId"));
        Intent result = started(ApplayPointResultActivity.class);
        assertTrue(result.getBooleanExtra("status", false));
        assertEquals("申请已提交", result.getStringExtra("msg"));
    }

    @Test
    public void anEmptyAmountIsRefusedAndARefusedExchangeSaysWhy() throws Exception {
        loginLotto();
        server.ok(DETAIL, "{\"total\":100,\"integralRate\":100,\"minExchangeIntegral\":\"500\"}");
        server.ok(CALCULATE, "\"1\"");
        // A save answered with false reports the server's message as a toast instead of opening
        // the result screen.
        server.on(SAVE, 0, "积分不足", "false");
        MyPointActivity points = open();
        View exchange = page(points, PointExchangeFragment.class);

        // An empty field is refused locally, and no calculate request is made.
        exchange.findViewById(R.id.btn_applyexchange).performClick();
        assertEquals("兑换积分不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(received(CALCULATE));

        ((EditText) exchange.findViewById(R.id.et_exhangepoint)).setText("100");
        exchange.findViewById(R.id.btn_applyexchange).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Await.toast("积分不足");
    }

    @Test
    public void anAmountThatIsNotANumberIsRefused() throws Exception {
        loginLotto();
        server.ok(DETAIL, "{\"total\":1200,\"integralRate\":100,\"minExchangeIntegral\":\"500\"}");
        server.ok(CALCULATE, "\"6\"");
        View exchange = page(open(), PointExchangeFragment.class);

        ((EditText) exchange.findViewById(R.id.et_exhangepoint)).setText("六百");
        exchange.findViewById(R.id.btn_applyexchange).performClick();
        assertEquals("兑换积分必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(received(CALCULATE));
    }

    @Test
    public void aRefreshThatFailsLeavesNoRowOfTheClearedRecords() throws Exception {
        loginLotto();
        server.ok(DETAIL, "{\"total\":1200,\"integralRate\":100,\"minExchangeIntegral\":\"500\"}");
        String record = "{\"applyStatus\":2,\"applyTime\":\"2024-03-01\",\"exchangeAmt\":\"5\",\"exchangeIntegralNum\":500}";
        // Twelve copies of one record give the list enough rows to scroll.
        server.ok(RECORDS, "{\"pages\":1,\"records\":[" + String.join(",", Collections.nCopies(12, record)) + "]}");
        View page = page(open(), PointRecordFragment.class);
        RecyclerView records = page.findViewById(R.id.rv_pointrecord);
        Await.until(() -> records.getAdapter().getItemCount() == 12);
        row(records, 0);

        // The refresh then fails; scrolling afterwards checks that no row of the cleared records
        // is still bound.
        server.on(RECORDS, 1, "网络异常", "null");
        pullDown(page.findViewById(R.id.refreshLayout));
        Await.toast("网络异常");
        records.scrollBy(0, 10_000);
        // Idling the looper for 16 ms runs one layout frame, so the scroll takes effect before the
        // child count is read.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertEquals(0, records.getChildCount());
    }

    @Test
    public void theRecordsAreOfThePromotionStillAfterARotation() throws Exception {
        loginLotto();
        server.ok(DETAIL, "{\"total\":1200,\"integralRate\":100,\"minExchangeIntegral\":\"500\"}");
        server.ok(RECORDS, "{\"pages\":1,\"records\":[]}");
        ActivityController<MyPointActivity> points = Robolectric.buildActivity(MyPointActivity.class,
                new Intent(app, MyPointActivity.class).putExtra("promotionId", "pr1")).setup();
        request(RECORDS);

        // recreate rebuilds the activity and its fragments, and they must still ask for promotion
        // pr1.
        points.recreate();
        assertEquals("pr1", form(request(RECORDS)).get("promotionId"));
    }

    /** Started without a promotion, as the result screen's retry starts it, the screen opens and asks with an empty id. */
    @Test
    public void withoutAPromotionTheScreenStillOpens() throws Exception {
        loginLotto();
        Robolectric.buildActivity(MyPointActivity.class, new Intent(app, MyPointActivity.class)).setup();
        // A missing extra is sent as an empty promotionId, and the screen still opens.
        assertEquals("", form(request(DETAIL)).get("promotionId"));
    }

    /** The points screen as the result screen opens it, for one promotion. */
    private MyPointActivity open() {
        Intent intent = new Intent(app, MyPointActivity.class).putExtra("promotionId", "pr1");
        return Robolectric.buildActivity(MyPointActivity.class, intent).setup().get();
    }

    private static View page(MyPointActivity points, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type, which must already
        // have created its view; if no fragment matches, an AssertionError is thrown.
        for (Fragment f : points.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fields of a form-encoded request. */
    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        // Splits the body on & and each field on its first =, then URL-decodes both halves, so
        // promotionId=pr1&pageNum=1 gives two entries; every field must contain an = or pair[1]
        // throws.
        for (String field : request.getBody().readUtf8().split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        return fields;
    }
}
