/*
 * Covers the contract list screen and the member search that leads to one member's contracts. The
 * list screen's fragments list contracts by status. On launch, the first fragment, with an empty
 * status, and its neighbour, with status 0, each ask for page 1. Each contract renders as three
 * rows: member, course line, and a total row carrying the void action. Voiding sends the contract
 * id, hides the action and reloads the status 0 page. The search test types a name, taps the
 * member found and relaunches the started result screen, which asks DEALS for that member.
 */
package com.prinero.lotto_module.ui.main.appointment.deal;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.appointment.deal.deal_search.AppointmentDealSearchResultActivity;
import com.prinero.lotto_module.ui.main.appointment.deal.deal_search.search_member.AppointmentDealSearchActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/** The coach's member contracts by status, voiding one, and the contracts of one member. */
public class AppointmentDealActivityTest extends CoachAppTestCase {

    /**
     * Contracts, asked with pageNum and contractStatus query parameters.
     */
    static final String DEALS = "/bapp/course/getMyCourseContract";
    /**
     * Voids a contract named by courseContractId in the query.
     */
    static final String VOID = "/bapp/course/discardCourseContract";
    /**
     * Member search, asked with searchText in the query.
     */
    static final String SEARCH = "/bapp/course/getStudentBuyClass";

    /**
     * One valid contract with one course detail; the list renders it as three rows, so an item
     * count of three means one contract.
     */
    static final String DEAL = "{\"records\":[{\"courseContractId\":\"cc1\",\"courseContractNo\":\"HT001\","
            + "\"memberId\":\"m1\",\"memberName\":\"张三\",\"memberPhone\":\"13800000001\",\"createdAt\":\"2024-05-12\","
            + "\"status\":1,\"statusText\":\"有效\",\"sumPrice\":\"3000\",\"newestStatus\":1,\"newestStatusText\":\"已签约\","
            + "\"detailList\":[{\"courseKind\":0,\"courseName\":\"私教十节\",\"courseNum\":10,\"unitPrice\":\"300\","
            + "\"realitySellPrice\":\"3000\",\"isExperience\":0}]}]}";

    @Test
    public void listsTheContractsByStatusAndVoidsOne() throws Exception {
        loginLotto();
        server.ok(DEALS, DEAL);
        server.ok(VOID, "{}");
        AppointmentDealActivity activity = launch(AppointmentDealActivity.class, new Intent(app, AppointmentDealActivity.class));

        // The "all" page and the page beside it load first.
        Set<String> statuses = new HashSet<>();
        // The two first requests may arrive in either order, so their statuses are gathered into a
        // set and compared as a whole.
        for (int i = 0; i < 2; i++) {
            HttpUrl url = request(DEALS).getRequestUrl();
            assertEquals("1", url.queryParameter("pageNum"));
            statuses.add(url.queryParameter("contractStatus"));
        }
        // The empty string is the all-statuses page.
        assertEquals(new HashSet<>(java.util.Arrays.asList("", "0")), statuses);
        // The all page is the first fragment in getFragmentList, and its list is found through
        // that fragment's view.
        RecyclerView all = activity.getFragmentList().get(0).requireView().findViewById(R.id.recycler_view);
        Await.until(() -> all.getAdapter().getItemCount() == 3);
        assertEquals("张三", text(row(all, 0), R.id.tv_member_name));
        assertEquals("私教十节", text(row(all, 1), R.id.tv_course_name));
        View total = row(all, 2);
        assertEquals(View.VISIBLE, total.findViewById(R.id.tv_operate).getVisibility());

        // The void action first opens a confirmation dialog; only its confirm button sends the
        // request.
        total.findViewById(R.id.tv_operate).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        assertEquals("cc1", request(VOID).getRequestUrl().queryParameter("courseContractId"));
        // Row 2 is looked up again on each poll because the list may rebind it after voiding.
        Await.until(() -> row(all, 2).findViewById(R.id.tv_operate).getVisibility() == View.GONE);
        // The other pages reload with the contract's new state.
        HttpUrl reload = request(DEALS).getRequestUrl();
        assertEquals("0", reload.queryParameter("contractStatus"));
    }

    @Test
    public void findsAMemberAndListsHisContracts() throws Exception {
        loginLotto();
        server.ok(DEALS, DEAL);
        server.ok(SEARCH, "[{\"memberId\":\"m1\",\"memberName\":\"张三\",\"memberPhone\":\"13800000001\"}]");
        AppointmentDealActivity activity = launch(AppointmentDealActivity.class, new Intent(app, AppointmentDealActivity.class));

        activity.findViewById(R.id.cl_search).performClick();
        AppointmentDealSearchActivity search = launch(AppointmentDealSearchActivity.class,
                started(AppointmentDealSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_search)).setText("张");
        assertEquals("张", request(SEARCH).getRequestUrl().queryParameter("searchText"));
        RecyclerView members = search.findViewById(R.id.recycler_view);
        Await.until(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("13800000001", text(row(members, 0), R.id.tv_phone));
        // Tapping the member starts the result screen with the member's name as SEARCH_TITLE.
        row(members, 0).performClick();

        Intent result = started(AppointmentDealSearchResultActivity.class);
        assertEquals("张三", result.getStringExtra(AppointmentDealSearchResultActivity.SEARCH_TITLE));
        AppointmentDealSearchResultActivity contracts = launch(AppointmentDealSearchResultActivity.class, result);
        HttpUrl url = null;
        // DEALS requests from the list screen are recorded too, so requests are drained until one
        // carries the member's id.
        while (url == null || !"m1".equals(url.queryParameter("memberId"))) {
            url = request(DEALS).getRequestUrl();
        }
        RecyclerView list = contracts.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("张三", text(row(list, 0), R.id.tv_member_name));
    }

}
