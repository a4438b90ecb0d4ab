/*
 * Tests the withdrawal screen, opened with 300.00 in the CASH extra, against stubbed account,
 * record, apply and reapply endpoints. The helper open stubs the account with a given nickname
 * value and two records. A null nickname means no bound account, and then both the cash button and
 * the account label start the binding screen. The started helper drains the app's started-activity
 * queue until an intent for the wanted class appears.
 */
package com.prinero.single_coach_module.ui.main.mine.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.mine.income.behavior.LoadMoreFooterView;
import com.prinero.single_coach_module.ui.main.mine.weixin_account.WeiXinInfoActivity;
import com.prinero.single_coach_module.ui.main.mine.weixin_account.WeiXinInfoBindActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.HttpUrl;

/** Withdrawing the income to the bound WeChat account, and the withdrawal records. */
public class CashActivityTest extends SingleTestCase {

    static final String BANK_INFO = "/share/coach/my/withdraw/deposit/bank/info";
    static final String RECORDS = "/share/coach/my/withdraw/deposit/record/page";
    static final String APPLY = "/share/coach/my/withdraw/deposit/apply";
    static final String REAPPLY = "/share/coach/my/withdraw/deposit/apply/anew";

    private CashActivity open(String nickname) {
        loginSingleCoach();
        // nickname is inserted raw into the JSON, so callers pass a quoted string or the bare word
        // null.
        server.ok(BANK_INFO, "{\"nickname\":" + nickname + "}");
        // Two records: w1 is in progress with status 1, and its reapply button is expected hidden.
        // w2 failed with status 3 and a reason, and the test reapplies it.
        server.ok(RECORDS, "{\"records\":[{\"id\":\"w1\",\"status\":1,\"statusText\":\"提现中\",\"dateTime\":\"2024-05-02\","
                + "\"withdrawDepositMoney\":\"100.00\"},{\"id\":\"w2\",\"status\":3,\"statusText\":\"提现失败\","
                + "\"dateTime\":\"2024-04-02\",\"withdrawDepositMoney\":\"50.00\",\"failureReasons\":\"账户异常\"}]}");
        Intent intent = new Intent(app, CashActivity.class).putExtra(CashActivity.CASH, "300.00");
        return launch(CashActivity.class, intent);
    }

    @Test
    public void aBoundAccountWithdrawsTheAmountAndAFailedWithdrawalIsAppliedForAgain() throws Exception {
        CashActivity activity = open("\"微信昵称\"");
        assertEquals("300.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("提现时间: 2024-05-02", text(row(list, 0), R.id.tv_review_time));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_re_cash).getVisibility());
        assertEquals("失败原因: 账户异常", text(row(list, 1), R.id.tv_fail_reason));
        request(BANK_INFO);
        // The account check answered on the way in.
        idleFor(500);

        // The apply answer is the remaining amount, which should replace 300.00 in the money label
        // after success.
        server.ok(APPLY, "\"0.00\"");
        activity.findViewById(R.id.btn_cash).performClick();
        HttpUrl apply = request(APPLY).getRequestUrl();
        assertEquals("300.00", apply.queryParameter("withdrawDepositMoney"));
        // The amount travels as a query parameter, together with withdrawType 1.
        assertEquals("1", apply.queryParameter("withdrawType"));
        Await.until(() -> "你的提现申请已成功提交".equals(ShadowToast.getTextOfLatestToast()));
        // The records are fetched again and the remaining amount shown.
        assertEquals("1", request(RECORDS).getRequestUrl().queryParameter("pageNum"));
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());

        server.ok(REAPPLY, "{}");
        row(list, 1).findViewById(R.id.btn_re_cash).performClick();
        // Reapplying sends only the failed record's id, as a query parameter.
        assertEquals("w2", request(REAPPLY).getRequestUrl().queryParameter("id"));
        Await.until(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // The account label shows the bound account.
        activity.findViewById(R.id.tv_bank).performClick();
        started(WeiXinInfoActivity.class);
    }

    @Test
    public void withoutABoundAccountTheWithdrawalLeadsToBinding() throws Exception {
        CashActivity activity = open("null");
        request(BANK_INFO);
        activity.findViewById(R.id.btn_cash).performClick();
        started(WeiXinInfoBindActivity.class);
        activity.findViewById(R.id.tv_bank).performClick();
        started(WeiXinInfoBindActivity.class);
    }

    @Test
    public void aRefusedWithdrawalShowsTheServerMessage() throws Exception {
        CashActivity activity = open("\"微信昵称\"");
        request(BANK_INFO);
        idleFor(500);
        // APPLY is stubbed to answer with 1 and a message. The test expects that message as the
        // toast and the amount left at 300.00.
        server.on(APPLY, 1, "单日提现次数已用完", "null");
        activity.findViewById(R.id.btn_cash).performClick();
        Await.until(() -> "单日提现次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("300.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void pullingUpAfterAFullPageAsksForTheNextPage() throws Exception {
        StringBuilder page = new StringBuilder("{\"records\":[");
        // Exactly 20 records make one full page, which the test expects to allow asking for page
        // 2.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"w").append(i).append("\",\"status\":2,\"statusText\":\"已到账\","
                    + "\"dateTime\":\"2024-05-02\",\"withdrawDepositMoney\":\"10.00\"}");
        }
        loginSingleCoach();
        server.ok(BANK_INFO, "{\"nickname\":\"微信昵称\"}");
        server.ok(RECORDS, page.append("]}").toString());
        CashActivity activity = launch(CashActivity.class, new Intent(app, CashActivity.class).putExtra(CashActivity.CASH, "300.00"));
        assertEquals("1", request(RECORDS).getRequestUrl().queryParameter("pageNum"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 20);

        // The footer is released fully shown.
        ((LoadMoreFooterView) activity.findViewById(R.id.view_footer)).startLoadMore();
        // Two seconds of looper time let the footer's load run before page 2 is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2", request(RECORDS).getRequestUrl().queryParameter("pageNum"));
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array lets the lambda hand out the matching intent, since a lambda cannot
        // assign a local variable.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each poll pops every queued start, and intents for other classes are dropped for
            // good, so a later call cannot find them.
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
