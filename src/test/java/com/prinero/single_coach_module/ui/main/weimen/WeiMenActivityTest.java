/*
 * Checks how the portal screen and the course library's banners open their targets. A link whose
 * "target" parameter names the referral portal makes the main screen ask for a ticket with a
 * mobile parameter. It then starts the portal with the ticket and the portal address as extras,
 * and the portal loads that address in its WebView. Each banner click first sends a status request
 * with the banner id. Status 1 opens the target by its gotoType, and status 0 shows a toast and
 * opens nothing. Screens opened through open() are recorded so the @After hook can take them down
 * after each test.
 */
package com.prinero.single_coach_module.ui.main.weimen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.pos.SingleCoachPosActivity;
import com.prinero.single_coach_module.ui.main.work.coursecontroller.CourseCatogeryActivity;
import com.prinero.test.Await;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Banners are opened only while online, by their kind (a screen by section, a page, the WeiMen
 * portal), and the WeiMen portal of the referral officer opens with an app ticket for the coach.
 */
public class WeiMenActivityTest extends SingleTestCase {
    static final String TICKET = "/coach-account/getWmAppTicket";
    static final String MODULES = "/course/Video/config/modules";
    static final String STATUS = "/course/Video/config/advertisingStatus";
    /**
     * The portal address is expected both from the referral link and from the kind-4 banner below.
     */
    static final String SHOP = "https://shop.example/saas/tweeter/YOUR_SHOP_ID/YOUR_SITE_ID/home/index";
    /**
     * Controllers of the screens started through open(); closeScreens ends each one after the
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void theReferralLinkFetchesATicketAndOpensThePortal() throws Exception {
        loginSingleCoach();
        // The ticket endpoint answers a bare JSON string, and that string becomes the APP_TICKET
        // extra.
        server.ok(TICKET, "\"ticket-1\"");
        SingleCoachMainActivity main = openLink("target=matchPopularize");

        assertEquals("13800000000", query(request(TICKET), "mobile"));
        Intent portal = nextStarted(main, WeiMenActivity.class);
        assertEquals("ticket-1", portal.getStringExtra(WeiMenActivity.APP_TICKET));
        assertEquals(SHOP, portal.getStringExtra(WeiMenActivity.WEIMEN_URL));
        WeiMenActivity activity = open(WeiMenActivity.class, portal);
        assertEquals(SHOP, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNotNull(withText(activity.getWindow().getDecorView(), "乐途严选"));
    }

    @Test
    public void withoutATicketNothingOpensAndWithoutAnAddressThePortalCloses() throws Exception {
        loginSingleCoach();
        // A non-zero code with null data means there is no ticket to pass on.
        server.on(TICKET, 1, "失败", "null");
        SingleCoachMainActivity main = openLink("target=matchPopularize");
        request(TICKET);
        // Idling 300 ms gives any delayed start time to happen. The loop then drains every started
        // intent and fails on one aimed at the portal; intents without a component are allowed.
        idleFor(300);
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !WeiMenActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // Opened without the WEIMEN_URL extra, the portal finishes at once, shows a toast and
        // never loads a page.
        WeiMenActivity activity = open(WeiMenActivity.class, new Intent(app, WeiMenActivity.class));
        assertTrue(activity.isFinishing());
        Await.toast("跳转连接不能为空");
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aBannerOpensItsTargetOnlyWhileOnline() throws Exception {
        loginSingleCoach();
        // Three banners: b1 is kind 2 with an H5 link, b2 is kind 1 naming the POS section, and b3
        // is kind 4 with the portal address. Empty category and course lists keep the library's
        // other blocks empty.
        server.ok(MODULES, "{\"avs\":[" + banner("b1", 2, "", "https://h5app.coachapp.example/#/spring") + ","
                + banner("b2", 1, "singleCoachPosTool", "") + "," + banner("b3", 4, "", SHOP) + "],"
                + "\"courseCategoryVos\":[],\"courseNewAppVos\":[]}");
        server.ok(STATUS, "{\"status\":1}");
        server.ok(TICKET, "\"ticket-2\"");
        SingleCoachMainActivity main = openLink("target=courseCategory");
        CourseCatogeryActivity library = open(CourseCatogeryActivity.class, nextStarted(main, CourseCatogeryActivity.class));
        Banner banner = library.findViewById(R.id.banner);
        List<View> pages = new ArrayList<>();
        // The banner builds its pages on the looper. Each poll advances the clock 16 ms and
        // recollects the image views until exactly three are found.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pages.clear();
            images(banner, pages);
            return pages.size() == 3;
        });

        // Every click sends the status request with its banner id before anything opens. Kind 2
        // then opens AcceptH5Activity with the link as "url", kind 1 opens the POS screen, and
        // kind 4 fetches a ticket and opens the portal.
        pages.get(0).performClick();
        assertEquals("b1", query(request(STATUS), "id"));
        assertEquals("https://h5app.coachapp.example/#/spring",
                nextStarted(library, AcceptH5Activity.class).getStringExtra("url"));
        pages.get(1).performClick();
        assertEquals("b2", query(request(STATUS), "id"));
        nextStarted(library, SingleCoachPosActivity.class);
        pages.get(2).performClick();
        assertEquals("b3", query(request(STATUS), "id"));
        assertEquals("13800000000", query(request(TICKET), "mobile"));
        Intent portal = nextStarted(library, WeiMenActivity.class);
        assertEquals("ticket-2", portal.getStringExtra(WeiMenActivity.APP_TICKET));
        assertEquals(SHOP, portal.getStringExtra(WeiMenActivity.WEIMEN_URL));

        // With status 0, a click still sends the status request, but only the toast follows. After
        // 200 ms of idling, nothing has been started.
        server.ok(STATUS, "{\"status\":0}");
        pages.get(0).performClick();
        request(STATUS);
        Await.toast("活动已下线");
        idleFor(200);
        assertNull(shadowOf(library).getNextStartedActivity());
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy run in lifecycle order, so no screen outlives its test.
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Builds one banner's JSON with its image name derived from the id. For example, banner("b1",
     * 2, "", link) gives imgAndroidUrl "b1.png".
     */
    private static String banner(String id, int gotoType, String section, String link) {
        return "{\"id\":\"" + id + "\",\"gotoType\":" + gotoType + ",\"section\":\"" + section
                + "\",\"link\":\"" + link + "\",\"imgAndroidUrl\":\"" + id + ".png\"}";
    }

    /** The banner's image views, page by page. */
    private static void images(View view, List<View> found) {
        // The walk is depth-first in child order, so the list holds the image views in layout
        // order. The test relies on that order when it expects index 0 to be b1, 1 to be b2 and 2
        // to be b3.
        if (view.getId() == R.id.img) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The main screen opened by a link whose parameters name the target. */
    private SingleCoachMainActivity openLink(String query) {
        // The link's query, for example "target=courseCategory", is what the main screen reads to
        // decide which screen to start.
        return open(SingleCoachMainActivity.class, new Intent(app, SingleCoachMainActivity.class)
                .setData(Uri.parse("https://link.example/open?" + query)));
    }
}
