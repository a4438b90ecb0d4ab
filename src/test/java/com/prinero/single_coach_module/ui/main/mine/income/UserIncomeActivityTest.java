/*
 * Tests the income screen: a header with total income and withdrawable amount, a records list
 * grouped by month, a status filter and the withdraw button. Records are first requested in pages
 * of 20 from page 1 with no status. Choosing a filter entry asks for page 1 again with that
 * status. The choose helper binds each entry of the latest popup list itself to find one by label.
 * launch and started repeat the helpers in CashActivityTest.
 */
package com.prinero.single_coach_module.ui.main.mine.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

/** The income header, the monthly income records and their filter. */
public class UserIncomeActivityTest extends SingleTestCase {

    static final String INCOME = "/share/coach/my/income";
    static final String RECORDS = "/share/coach/my/income/record/page";

    /**
     * One month with two records flattens into three list rows: the month header, then each
     * record. The second record has a memo, which is expected in place of its time text.
     */
    static final String PAGE = "{\"pageNum\":1,\"pages\":1,\"total\":2,\"records\":[{\"month\":\"2024-05\",\"incomeMoney\":\"500\","
            + "\"records\":[{\"name\":\"王同学\",\"startDateTime\":\"05-02 10:00\",\"incomeMoney\":\"+200\",\"status\":0,"
            + "\"statusText\":\"待提现\",\"orderType\":1},{\"name\":\"月度奖励\",\"headPath\":\"prize.png\",\"incomeMoney\":\"+300\","
            + "\"status\":0,\"statusText\":\"待提现\",\"orderType\":2,\"memo\":\"活动奖励\"}]}]}";

    @Test
    public void theIncomeAndItsMonthlyRecordsAreShownAndLeadToWithdrawal() throws Exception {
        loginSingleCoach();
        server.ok(INCOME, "{\"sumMoney\":\"1200.00\",\"withdrawMoney\":\"300.00\"}");
        server.ok(RECORDS, PAGE);
        UserIncomeActivity activity = launch(UserIncomeActivity.class, new Intent(app, UserIncomeActivity.class));
        // The header is polled on the withdrawable amount because the income answer is handled
        // asynchronously.
        Await.until(() -> "300.00".equals(((TextView) activity.findViewById(R.id.tv_money)).getText().toString()));
        assertEquals("1200.00", ((TextView) activity.findViewById(R.id.tv_income)).getText().toString());
        HttpUrl first = request(RECORDS).getRequestUrl();
        assertEquals("1", first.queryParameter("pageNum"));
        assertEquals("20", first.queryParameter("pageSize"));
        assertNull(first.queryParameter("status"));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        // The month row shows the month's incomeMoney, 500, after a fixed label and yuan sign.
        assertEquals("收入 ￥500", text(row(list, 0), R.id.income));
        assertEquals("2024-05", text(row(list, 0), R.id.month));
        assertEquals("王同学", text(row(list, 1), R.id.tv_name));
        assertEquals("05-02 10:00", text(row(list, 1), R.id.tv_time));
        assertEquals("备注:活动奖励", text(row(list, 2), R.id.tv_time));

        // The filter asks again for the chosen status from page 1.
        activity.findViewById(R.id.tv_filter).performClick();
        choose("提现中");
        HttpUrl filtered = request(RECORDS).getRequestUrl();
        // Choosing 提现中 is expected to send status 1.
        assertEquals("1", filtered.queryParameter("status"));
        assertEquals("1", filtered.queryParameter("pageNum"));
        assertEquals("提现中", ((TextView) activity.findViewById(R.id.tv_record_label)).getText().toString());

        activity.findViewById(R.id.btn_cash).performClick();
        // The withdrawable amount is handed on in the cash extra.
        assertEquals("300.00", started(CashActivity.class).getStringExtra("cash"));
    }

    @Test
    public void withoutAnAmountThereIsNoWithdrawalAndAnEmptyListShowsTheEmptyView() throws Exception {
        loginSingleCoach();
        // The income answer fails, so there is no amount, and the cash button gives a toast
        // instead of starting a screen.
        server.on(INCOME, 1, "收益查询失败", "null");
        server.ok(RECORDS, "{\"records\":[]}");
        UserIncomeActivity activity = launch(UserIncomeActivity.class, new Intent(app, UserIncomeActivity.class));
        Await.until(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // An empty records array hides the list and shows the empty view.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        activity.findViewById(R.id.btn_cash).performClick();
        assertEquals("获取提现金额失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Picks the entry with this label in the drop-down list shown last. */
    public static void choose(String label) {
        // Idling first lets the popup open before it is looked up.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) items.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each entry is bound into a new holder instead of being read from laid-out children.
            // The click only has effect if the adapter sets its listener while binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(items, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (label.equals(text(holder.itemView, R.id.tv_item))) {
                holder.itemView.performClick();
                return;
            }
        }
        // If no entry has that label, the test fails here.
        throw new AssertionError("no entry " + label);
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // The same drain-and-skip search as in CashActivityTest: other started screens are
        // consumed and lost.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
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
