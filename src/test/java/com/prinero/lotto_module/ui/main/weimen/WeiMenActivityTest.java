/*
 * Tests that the "matchPopularize" link asks the server for an app ticket using the signed-in
 * coach's mobile number, then starts WeiMenActivity with the ticket and the shop address as
 * extras, and the activity loads that address into its WebView. A second test checks that a failed
 * ticket answer starts no mall. It also checks that WeiMenActivity launched without an address
 * finishes at once with a toast and loads nothing.
 */
package com.prinero.lotto_module.ui.main.weimen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;

/** The WeiMen mall of the referral officer, opened with an app ticket for the coach. */
public class WeiMenActivityTest extends CoachAppTestCase {

    /**
     * Path the stubbed server answers; request(TICKET) later returns the recorded call so its
     * query can be checked.
     */
    static final String TICKET = "/coach-account/getWmAppTicket";
    /**
     * The test never serves this address, so the checks compare what the app itself passes to the
     * activity and then loads.
     */
    static final String SHOP = "https://store.example/saas/tweeter/STORE_ID/PAGE_ID/home/index";

    @Test
    public void theReferralLinkFetchesATicketAndOpensTheMall() throws Exception {
        loginLotto();
        // The ticket body is a JSON string, so the extra is expected without its quotes.
        server.ok(TICKET, "\"ticket-1\"");
        openLink("target=matchPopularize");

        // The number checked here must match the account loginLotto signs in.
        assertEquals("13800000000", request(TICKET).getRequestUrl().queryParameter("mobile"));
        Intent mall = started(WeiMenActivity.class);
        assertEquals("ticket-1", mall.getStringExtra(WeiMenActivity.APP_TICKET));
        assertEquals(SHOP, mall.getStringExtra(WeiMenActivity.WEIMEN_URL));
        WeiMenActivity activity = launch(WeiMenActivity.class, mall);
        WebView page = activity.findViewById(R.id.webView);
        assertEquals(SHOP, shadowOf(page).getLastLoadedUrl());
        assertEquals("示例商城", text(activity.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void withoutATicketNothingOpensAndWithoutAnAddressTheMallCloses() throws Exception {
        loginLotto();
        // Answers the ticket call as a failure with a null payload.
        server.on(TICKET, 1, "失败", "null");
        openLink("target=matchPopularize");
        request(TICKET);
        // Lets 300 ms of scheduled work run, so a late start of the mall would show up in the
        // queue drained below.
        idleFor(300);
        Intent next;
        // Drains every started intent; any that targets WeiMenActivity fails the test, while
        // intents without a component are allowed.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !WeiMenActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // An intent with no extras, so neither a ticket nor an address.
        WeiMenActivity activity = launch(WeiMenActivity.class, new Intent(app, WeiMenActivity.class));
        assertTrue(activity.isFinishing());
        Await.toast("跳转连接不能为空");
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
