/*
 * Tests the gatekeeping and list view of the order-taking home, which shows one fragment tagged
 * "receiptOrderFragment". An empty mobile gives a blank page with a bind action. Otherwise the
 * status reply picks the child page: status 0 gives the certification page, and receiptType 0 with
 * status 2 gives the same page with an accept section. receiptType 1 with status 2 gives the order
 * lists with the free-order banner. openLists and page are static so ClubReceiptOrderFragmentTest
 * can reuse them.
 */
package com.prinero.lotto_module.ui.main.receiptorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.login.NewBindPhoneActivity;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The order-taking home: bind a phone, get certified and agree, then the order lists. */
public class SingleReceipOrderActivityTest extends CoachAppTestCase {

    static final String STATUS = "/config/quality/status/get";
    static final String VIP_INFO = "/coach/VipOrder/getCoachVipInfo";
    static final String AGREEMENT = "/config/article/get";
    static final String AGREE = "/config/article/agree";

    /** The order-taking home as a push opens it, on the given order tab. */
    static SingleReceipOrderActivity openLists(CoachAppTestCase test, int tab) {
        // Being static, the method takes the application from RuntimeEnvironment rather than from
        // a test instance.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SingleReceipOrderActivity.class)
                .putExtra("pushToRectipOrderMain", true).putExtra("orderReceiptMainIndex", tab);
        return launch(SingleReceipOrderActivity.class, intent);
    }

    /** The page the order-taking home shows inside its order fragment. */
    static Fragment page(SingleReceipOrderActivity activity) {
        // The one-slot array carries the found page out of the lambda.
        Fragment[] page = new Fragment[1];
        Await.until(() -> {
            Fragment home = activity.getSupportFragmentManager().findFragmentByTag("receiptOrderFragment");
            // Gives null until the home fragment exists and has a child. The wait then also
            // requires the child's view.
            page[0] = home == null || home.getChildFragmentManager().getFragments().isEmpty() ? null
                    : home.getChildFragmentManager().getFragments().get(0);
            return page[0] != null && page[0].getView() != null;
        });
        return page[0];
    }

    @Test
    public void aCertifiedCoachSeesTheOrderListsWithTheFreeOrdersLeft() throws Exception {
        loginLotto();
        server.ok(STATUS, "{\"receiptType\":1,\"status\":2}");
        // The freeOrderNum of 3 appears inside the banner text.
        server.ok(VIP_INFO, "{\"freeOrderNum\":3,\"expireTime\":null}");
        SingleReceipOrderActivity activity = openLists(this, 0);
        ReceiptOrderListFragment lists = (ReceiptOrderListFragment) page(activity);
        View screen = lists.requireView();
        Await.until(() -> "免费3次接单机会，加入学员无限次接单，马上加入》".equals(text(screen, R.id.tv_freenum)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_receiptordernum).getVisibility());
        // The tab titles come in this order: sport orders first, then venue orders.
        assertEquals("运动约单", lists.getMTitleList().get(0));
        assertEquals("场馆约单", lists.getMTitleList().get(1));

        screen.findViewById(R.id.fl_receiptordernum).performClick();
        started(BuyVipActivity.class);
        screen.findViewById(R.id.iv_order_setting).performClick();
        started(ReceiptOrderSettingActivity.class);
    }

    @Test
    public void anUncertifiedCoachIsSentToCertificationAndACertifiedOneAgreesToTheTerms() throws Exception {
        loginLotto();
        server.ok(STATUS, "{\"receiptType\":0,\"status\":0}");
        // A controller is kept so that pause and resume can be driven later.
        ActivityController<SingleReceipOrderActivity> controller = Robolectric.buildActivity(
                SingleReceipOrderActivity.class, new Intent(app, SingleReceipOrderActivity.class)).setup();
        SingleReceipOrderActivity activity = controller.get();
        ReceiptOrderAuthorFragment author = (ReceiptOrderAuthorFragment) page(activity);
        Await.until(() -> "您还未认证，请先认证后才可接单".equals(text(author.requireView(), R.id.tv_author_msg)));
        author.requireView().findViewById(R.id.tv_author_opration).performClick();
        started(QualificationActivity.class);

        // The new replies must be in place before resume reads the status again.
        server.ok(STATUS, "{\"receiptType\":0,\"status\":2}");
        server.ok(AGREEMENT, "{\"article\":\"接单协议条款\"}");
        server.ok(AGREE, "{}");
        // Back from certification the status is read again.
        controller.pause().resume();
        // The page is replaced by a new instance of the same class, so the test waits on identity,
        // not type.
        ReceiptOrderAuthorFragment certified = (ReceiptOrderAuthorFragment) awaitNewPage(activity, author);
        View screen = certified.requireView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_accept).getVisibility());
        screen.findViewById(R.id.tv_accept_sure).performClick();
        Dialog terms = awaitDialog(null);
        assertEquals("接单协议条款", ((TextView) terms.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the terms sends the agree request before the city dialog follows.
        terms.findViewById(R.id.tv_confirm).performClick();
        assertTrue(received(AGREE));
        // The city to take orders in is confirmed next.
        Dialog city = awaitDialog(terms);
        assertTrue(city.isShowing());
    }

    @Test
    public void aCoachWithoutAPhoneIsAskedToBindOne() throws Exception {
        User user = loginLotto();
        // An empty mobile is stored back into the database before launch, so the home reads it.
        user.setMobile("");
        DBManager.getInstance().insertOrReplaceUser(user);
        SingleReceipOrderActivity activity = launch(SingleReceipOrderActivity.class,
                new Intent(app, SingleReceipOrderActivity.class));
        // Lets the fragment transaction commit before the tag is looked up.
        ShadowLooper.idleMainLooper();
        Fragment blank = activity.getSupportFragmentManager().findFragmentByTag("receiptOrderFragment");
        assertTrue(blank instanceof ReceipOrderBlankFragment);
        blank.requireView().findViewById(R.id.tv_bind).performClick();
        started(NewBindPhoneActivity.class);
    }

    /**
     * Repeats page() until it returns an instance other than old.
     */
    private static Fragment awaitNewPage(SingleReceipOrderActivity activity, Fragment old) {
        Fragment[] page = new Fragment[1];
        Await.until(() -> {
            page[0] = page(activity);
            return page[0] != old;
        });
        return page[0];
    }

    /**
     * Works like the club test's helper: null accepts any showing dialog, and otherwise the result
     * must differ from previous.
     */
    private static Dialog awaitDialog(Dialog previous) {
        Dialog[] dialog = new Dialog[1];
        Await.until(() -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0] != previous && dialog[0].isShowing();
        });
        return dialog[0];
    }
}
