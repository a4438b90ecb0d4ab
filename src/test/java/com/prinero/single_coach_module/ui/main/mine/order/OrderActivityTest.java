/*
 * Drives the coach's order screen under Robolectric against a mock web server. Each test logs in,
 * queues a list reply and launches the activity, and open then drains the three first-page list
 * requests before any UI is touched. Later reloads are checked through listRequest, which matches
 * on the orderType in the body: 101 is the in-progress tab and 188 the completed one. Screens the
 * app starts are found by started, which consumes the application's started-activity queue until
 * an intent for the wanted class appears.
 */
package com.prinero.single_coach_module.ui.main.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.OrderProcessBean;
import com.prinero.single_coach_module.ui.main.mine.appeal.AppealActivity;
import com.prinero.single_coach_module.ui.main.mine.income.UserIncomeActivityTest;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The service orders in progress, completed and cancelled, with the order QR code. */
public class OrderActivityTest extends SingleTestCase {

    /**
     * All three tabs share the list path and differ only in the orderType field of the request
     * body. The check path answers whether an order may still be cancelled or appealed.
     */
    static final String LIST = "/ydyd/app/getCoachYdydList";
    static final String CHECK = "/ydyd/app/appCheckIsSs";
    static final String QR = "/org/appOrder/getFinishReqOrderQrCodeParam";

    /**
     * A club order (type 2) with course, price and an order id that the QR request must carry. Its
     * row keeps the confirm button that leads to the finishing code.
     */
    static final String CLUB_ORDER = "{\"ids\":\"o1\",\"type\":\"2\",\"uName\":\"阳光健身\",\"courseName\":\"私教课\","
            + "\"classroom\":\"A1\",\"orderStatus\":\"1\",\"appointmentTime\":\"05-02 10:00\",\"amount\":\"200\",\"isPj\":\"0\"}";
    /**
     * A sport order (type 1) whose orderType 601 and coachRecordId r2 are the values the cancel
     * test expects to be forwarded. Its row hides the confirm button.
     */
    static final String SPORT_ORDER = "{\"ids\":\"o2\",\"type\":\"1\",\"uName\":\"王同学\",\"orderType\":\"601\","
            + "\"coachRecordId\":\"r2\",\"address\":\"西湖体育馆\",\"amount\":\"150\",\"isPj\":\"0\"}";

    /**
     * One queued reply answers every tab's first page, and later reloads too, so each tab lists
     * the same records. That is why the completed tab shows rows without a second reply.
     */
    private OrderActivity open(String records) throws Exception {
        loginSingleCoach();
        server.ok(LIST, "{\"pageNum\":1,\"pages\":1,\"total\":2,\"records\":" + records + "}");
        OrderActivity activity = launch(OrderActivity.class, new Intent(app, OrderActivity.class));
        // Each tab asks for its own orders, in no fixed order.
        java.util.Set<String> types = new java.util.HashSet<>();
        // Reads list requests until three distinct types have been seen; a repeated type adds
        // nothing to the set. Every first load must ask for page 1.
        while (types.size() < 3) {
            JSONObject body = body(request(LIST));
            assertEquals("1", body.getString("pageNum"));
            types.add(body.getString("orderType"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("101", "188", "199")), types);
        return activity;
    }

    @Test
    public void theOrdersAreListedByStateAndAClubOrderShowsItsFinishingCode() throws Exception {
        // Both records land in the in-progress tab because open served them to every tab.
        OrderActivity activity = open("[" + CLUB_ORDER + "," + SPORT_ORDER + "]");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("已接单", pager.getAdapter().getPageTitle(0));
        assertEquals("已取消", pager.getAdapter().getPageTitle(2));
        RecyclerView processing = list(activity, OrderContract.TYPE_PROCESS);
        Await.until(() -> processing.getAdapter().getItemCount() == 2);
        View club = row(processing, 0);
        assertEquals("课程名称: 私教课", text(club, R.id.tv_class_name));
        assertEquals("金额: ￥200", text(club, R.id.tv_order_price));
        View sport = row(processing, 1);
        assertEquals("用户名: 王同学", text(sport, R.id.tv_user_name));
        assertEquals(View.GONE, sport.findViewById(R.id.btn_confirm).getVisibility());

        // The confirm button of the club row asks for the code with the order's ids as reqOrderId.
        // The dialog lives in the child fragment manager of the first attached fragment, under the
        // tag QRcodeDialog.
        server.ok(QR, "{\"reqOrderId\":\"o1\",\"code\":\"F123\"}");
        club.findViewById(R.id.btn_confirm).performClick();
        assertEquals("o1", request(QR).getRequestUrl().queryParameter("reqOrderId"));
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0);
        DialogFragment[] dialog = new DialogFragment[1];
        // The main looper is idled on every poll so that the dialog transaction commits and its
        // view is created before the check.
        Await.until(() -> {
            ShadowLooper.idleMainLooper();
            dialog[0] = (DialogFragment) shown.getChildFragmentManager().findFragmentByTag("QRcodeDialog");
            return dialog[0] != null && dialog[0].getView() != null;
        });
        // A drawable on the image view shows that a code was rendered from the reply.
        assertNotNull(((android.widget.ImageView) dialog[0].requireView().findViewById(R.id.iv_qrcode)).getDrawable());
        // Closing the code reloads the orders in progress.
        dialog[0].requireView().findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog must bring a new page-1 request for type 101.
        assertEquals("1", listRequest("101").getString("pageNum"));
    }

    @Test
    public void anOrderThatCanNoLongerBeCancelledOrAppealedReloadsTheListShown() throws Exception {
        OrderActivity activity = open("[" + CLUB_ORDER + "," + SPORT_ORDER + "]");
        RecyclerView processing = list(activity, OrderContract.TYPE_PROCESS);
        Await.until(() -> processing.getAdapter().getItemCount() == 2);

        // Both flags at 0 refuse both actions. The check body sends the order's ids and its type,
        // 1 for this sport order, not its orderType of 601.
        server.ok(CHECK, "{\"isQx\":\"0\",\"isSs\":\"0\"}");
        row(processing, 1).findViewById(R.id.iv_more).performClick();
        UserIncomeActivityTest.choose("取消约单");
        JSONObject check = body(request(CHECK));
        assertEquals("o2", check.getString("ids"));
        assertEquals("1", check.getString("orderType"));
        Await.until(() -> "该订单无法取消，请刷新列表".equals(ShadowToast.getTextOfLatestToast()));
        // The list in progress, where the order is shown, is the one fetched again.
        assertEquals("1", listRequest("101").getString("pageNum"));
        // Two rows after the reload show that the fetched page replaced the old rows instead of
        // being appended to them.
        Await.until(() -> processing.getAdapter().getItemCount() == 2);

        row(processing, 1).findViewById(R.id.iv_more).performClick();
        UserIncomeActivityTest.choose("申诉");
        // The earlier check reply is served again, so the appeal is refused in the same way and
        // again reloads type 101.
        request(CHECK);
        Await.until(() -> "该订单无法申诉，请刷新列表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", listRequest("101").getString("pageNum"));
        Await.until(() -> processing.getAdapter().getItemCount() == 2);

        // With both flags at 1, cancel opens the reason screen and appeal opens the appeal screen.
        // Each receives the order as a parcelable under orderBean.
        server.ok(CHECK, "{\"isQx\":\"1\",\"isSs\":\"1\"}");
        row(processing, 1).findViewById(R.id.iv_more).performClick();
        UserIncomeActivityTest.choose("取消约单");
        OrderProcessBean cancelled = started(OrderCancelReasonActivity.class).getParcelableExtra("orderBean");
        assertEquals("o2", cancelled.getIds());
        row(processing, 1).findViewById(R.id.iv_more).performClick();
        UserIncomeActivityTest.choose("申诉");
        assertEquals("o2", ((OrderProcessBean) started(AppealActivity.class).getParcelableExtra("orderBean")).getIds());
    }

    @Test
    public void anEvaluatedOrderReloadsTheCompletedList() throws Exception {
        // Only one record is served, so the completed tab also shows one row.
        OrderActivity activity = open("[" + SPORT_ORDER + "]");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(OrderContract.TYPE_COMPLETED);
        assertEquals("1", listRequest("188").getString("pageNum"));
        RecyclerView completed = list(activity, OrderContract.TYPE_COMPLETED);
        Await.until(() -> completed.getAdapter().getItemCount() == 1);
        row(completed, 0).findViewById(R.id.btn_evaluation).performClick();
        Intent evaluation = started(EvaluationActivity.class);
        assertEquals("o2", ((OrderProcessBean) evaluation.getParcelableExtra("orderBean")).getIds());

        // Handing RESULT_OK back from the evaluation screen reloads page 1 of the completed list.
        shadowOf(activity).receiveResult(evaluation, Activity.RESULT_OK, null);
        assertEquals("1", listRequest("188").getString("pageNum"));
    }

    @Test
    public void aFullPageLoadsTheNextOneAndAShortPageEndsTheList() throws Exception {
        // Exactly 20 records match the page size of 20 that listRequest checks, so the list treats
        // this page as full and allows another.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"ids\":\"p").append(i).append("\",\"type\":\"1\",\"uName\":\"学员")
                    .append(i).append("\"}");
        }
        OrderActivity activity = open(page.append("]").toString());
        RecyclerView processing = list(activity, OrderContract.TYPE_PROCESS);
        Await.until(() -> processing.getAdapter().getItemCount() == 20);

        // The second page holds one record and no page counts. Loading more asks for page 2 and
        // appends that row as row 20, after rows 0 to 19.
        server.ok(LIST, "{\"records\":[" + SPORT_ORDER + "]}");
        loadMore(activity);
        assertEquals("2", listRequest("101").getString("pageNum"));
        Await.until(() -> processing.getAdapter().getItemCount() == 21);
        assertEquals("用户名: 王同学", text(row(processing, 20), R.id.tv_user_name));

        // That one-record page is shorter than 20, so it ended the list, and the next pull only
        // toasts that there is no more data.
        loadMore(activity);
        Await.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The tab constant doubles as an index into getFragmentList, so this relies on the fragments
     * being kept in tab order.
     */
    private static RecyclerView list(OrderActivity activity, int tab) {
        return activity.getFragmentList().get(tab).requireView().findViewById(R.id.recycler_view);
    }

    /** Pulls the list in progress up from its end, as a finger does to load more. */
    private static void loadMore(OrderActivity activity) {
        // Pulls within the in-progress tab only, because the refresh layout and the list are
        // looked up in that tab's fragment view.
        View refresh = activity.getFragmentList().get(OrderContract.TYPE_PROCESS).requireView()
                .findViewById(R.id.refresh_layout);
        RecyclerView list = refresh.findViewById(R.id.recycler_view);
        loadMore(refresh, list);
    }

    /** The body of the next order-list request for this order type, skipping the others. */
    private JSONObject listRequest(String orderType) throws Exception {
        // List requests from other tabs may arrive in between and are consumed and dropped. Every
        // list request must be a POST, and the matching one must ask for 20 per page.
        while (true) {
            RecordedRequest next = request(LIST);
            assertEquals("POST", next.getMethod());
            JSONObject body = body(next);
            if (orderType.equals(body.getString("orderType"))) {
                assertEquals("20", body.getString("pageSize"));
                return body;
            }
        }
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        // setup takes the activity through create, start and resume to visible, so its first
        // requests have already been sent when this returns.
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-slot array lets the lambda pass the found intent out. Each poll consumes started
        // intents, and those of other classes are lost to later calls.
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
