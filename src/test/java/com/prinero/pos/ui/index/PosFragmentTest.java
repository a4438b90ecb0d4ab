/*
 * Covers the tool's home as a plain activity hosts it. The home asks getTestList for the first
 * page: an empty list brings up the menu grid, while records bring up a sideways menu row above
 * the records list. The unlock statuses set each tile's label and decide whether a tap opens the
 * test tool at that position or the payment screen. The header shows the pooled member and sends a
 * tap to the member picker that fits the login type. menu waits until the right content fragment
 * and its tiles are both in place before a test reads them.
 */
package com.prinero.pos.ui.index;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.addvip.NewVipListActivity;
import com.prinero.pos.ui.index.norecord.WithOutTestRecordFragment;
import com.prinero.pos.ui.index.withrecord.WithRecordFragment;
import com.prinero.pos.ui.pay.PayActivity;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.selectvip.PosSelectVipActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The tool's home is a tab of the club home and the content of the coach apps' POS screens, which
 * all depend on pos: here it is hosted in a plain FragmentActivity the way those hosts add it.
 */
public class PosFragmentTest extends PosTestCase {

    @Test
    public void withoutRecordsTheGridOffersUnlockedTestsAndSendsLockedOnesToPay() throws Exception {
        loginClub("1");
        unlock(1, 0, 2, 1, 1, 1);
        server.ok("/coach/side/fuzzy/getTestList", "{\"pages\":0,\"records\":[]}");
        FragmentActivity host = host();

        RecordedRequest request = request("/coach/side/fuzzy/getTestList");
        assertEquals("token-1", request.getHeader("token"));
        assertEquals("1", request.getRequestUrl().queryParameter("pageNum"));
        // The test expects this exact types value on the request.
        assertEquals("99", request.getRequestUrl().queryParameter("types"));
        RecyclerView menu = menu(host, WithOutTestRecordFragment.class);
        // One tile per test, six in all.
        assertEquals(6, menu.getChildCount());
        assertEquals("人体成分", text(menu.getChildAt(0), R.id.tv_name));
        // In this test a status of 1 hides the label, 0 shows 付费 and 2 shows 续费.
        assertEquals(View.GONE, menu.getChildAt(0).findViewById(R.id.tv_status).getVisibility());
        assertEquals("付费", text(menu.getChildAt(1), R.id.tv_status));
        assertEquals("续费", text(menu.getChildAt(2), R.id.tv_status));

        // Tile 3 has status 1, so it opens the test tool at its own index; tile 1 has status 0 and
        // goes to payment.
        menu.getChildAt(3).performClick();
        Intent test = nextStarted();
        assertEquals(PosTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(3, test.getIntExtra("position", -1));
        menu.getChildAt(1).performClick();
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withRecordsShowsTheMenuRowAndTheRecordsWhichOpenTheMembersReport() throws Exception {
        loginClub("1");
        // Only the first two tests are unlocked, which is what assertLabels expects.
        unlock(1, 1, 0, 0, 0, 0);
        // A fixed instant; the row's time is compared with the same pattern in the default zone,
        // so the check holds in any time zone.
        long time = 1735689600000L;
        server.ok("/coach/side/fuzzy/getTestList", "{\"pages\":1,\"records\":[{\"memberId\":\"m1\",\"name\":\"张三\","
                + "\"timeLong\":" + time + ",\"count\":3,\"gender\":2}]}");
        FragmentActivity host = host();

        RecyclerView menu = menu(host, WithRecordFragment.class);
        // The row scrolls sideways: scrolled to its end and back, each tile keeps its label.
        assertLabels(menu);
        // Scrolling recycles tiles, so the check after each scroll catches a tile that shows
        // another position's label.
        menu.scrollBy(1000, 0);
        assertLabels(menu);
        menu.scrollBy(-1000, 0);
        assertLabels(menu);
        RecyclerView records = host.findViewById(R.id.rv);
        Await.until(() -> records.getChildCount() == 1);
        View row = records.getChildAt(0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("3", text(row, R.id.tv_count));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time)), text(row, R.id.tv_time));

        row.findViewById(R.id.item_view).performClick();
        Intent report = nextStarted();
        assertEquals(ReportResultActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("m1", report.getStringExtra("memberId"));
        // A record opens the member's full report, of the default type.
        assertEquals(ReportResultActivity.Companion.getSTATE_DEFAULT(), report.getIntExtra("type", -1));
    }

    @Test
    public void withoutStoredUnlockStatusesEveryTestIsOfferedForPayment() throws Exception {
        // With no unlock call no status is stored, so all six tiles show 付费.
        loginClub("1");
        server.ok("/coach/side/fuzzy/getTestList", "{\"pages\":0,\"records\":[]}");
        FragmentActivity host = host();

        RecyclerView menu = menu(host, WithOutTestRecordFragment.class);
        for (int i = 0; i < 6; i++) {
            assertEquals("付费", text(menu.getChildAt(i), R.id.tv_status));
        }
    }

    @Test
    public void theHeaderShowsThePooledMemberAndPicksAnotherFromTheLoginTypesList() throws Exception {
        loginCoach();
        // All tests are unlocked; the header, not the grid, is under test.
        unlock(1, 1, 1, 1, 1, 1);
        poolMember("m1", "张三");
        server.ok("/coach/side/fuzzy/getTestList", "{\"pages\":0,\"records\":[]}");
        FragmentActivity host = host();

        // With a pooled member the member box shows and the add button is hidden.
        assertEquals(View.VISIBLE, host.findViewById(R.id.lin_member).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.iv_addmember).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_back).getVisibility());
        host.findViewById(R.id.lin_member).performClick();
        assertEquals(PosSelectVipActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Switching the login to club on the same host changes where the tap leads, so the picker
        // is chosen at tap time.
        loginClub("1");
        host.findViewById(R.id.lin_member).performClick();
        assertEquals(NewVipListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Adds the home as its hosts do: a new PosFragment into the host's content. */
    private FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's view present by the time host returns.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PosFragment()).commitNow();
        return host;
    }

    private RecyclerView menu(FragmentActivity host, Class<?> content) {
        // The wait covers three things that land at different times: the menu view, a content
        // fragment of the expected class inside the PosFragment, and at least one bound tile.
        Await.until(() -> {
            View menu = host.findViewById(R.id.rv_menu);
            return menu != null && content.isInstance(
                    host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentById(R.id.pos_content))
                    && ((RecyclerView) menu).getChildCount() > 0;
        });
        return host.findViewById(R.id.rv_menu);
    }

    /** Unlocked tests (the first two here) have no label, the others are marked for payment. */
    private static void assertLabels(RecyclerView menu) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View tile = menu.getChildAt(i);
            // This uses the adapter position rather than the child index, because after scrolling
            // child 0 can be a later tile.
            boolean unlocked = menu.getChildAdapterPosition(tile) < 2;
            assertEquals(unlocked ? View.GONE : View.VISIBLE, tile.findViewById(R.id.tv_status).getVisibility());
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
