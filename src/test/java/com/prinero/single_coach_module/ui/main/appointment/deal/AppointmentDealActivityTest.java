/*
 * Robolectric tests for the coach's contract screens. AppointmentDealActivity holds status pages
 * as fragments, each fetching DEALS with pageNum and contractStatus. A contract's operate button
 * voids it through VOID after a confirm dialog. The search area leads to
 * AppointmentDealSearchActivity, which queries SEARCH as text is typed and opens
 * AppointmentDealSearchResultActivity for a chosen member. That screen lists the member's
 * contracts from DEALS filtered by memberId. Started screens are built by hand from the intents
 * nextStarted returns.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.AppointmentDealSearchResultActivity;
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.search_member.AppointmentDealSearchActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/** The coach's contracts by status, voiding one, and the contracts of one member. */
public class AppointmentDealActivityTest extends SingleTestCase {

    static final String DEALS = "/bapp/course/getMyCourseContract";
    static final String VOID = "/bapp/course/discardCourseContract";
    static final String SEARCH = "/bapp/course/getStudentBuyClass";

    /**
     * One contract with one course line. The list shows it as three rows: member, course and
     * total.
     */
    static final String DEAL = "{\"records\":[{\"courseContractId\":\"cc1\",\"courseContractNo\":\"HT001\","
            + "\"memberId\":\"m1\",\"memberName\":\"张三\",\"memberPhone\":\"13800000001\",\"createdAt\":\"2024-05-12\","
            + "\"status\":1,\"statusText\":\"有效\",\"sumPrice\":\"3000\",\"newestStatus\":1,\"newestStatusText\":\"已签约\","
            + "\"detailList\":[{\"courseKind\":0,\"courseName\":\"私教十节\",\"courseNum\":10,\"unitPrice\":\"300\","
            + "\"realitySellPrice\":\"3000\",\"isExperience\":0}]}]}";

    private AppointmentDealActivity open() {
        return Robolectric.buildActivity(AppointmentDealActivity.class,
                new Intent(app, AppointmentDealActivity.class)).setup().get();
    }

    @Test
    public void listsTheContractsByStatusAndVoidsOne() throws Exception {
        loginSingleCoach();
        server.ok(DEALS, DEAL);
        server.ok(VOID, "{}");
        AppointmentDealActivity activity = open();

        // The "all" page and the page beside it load first.
        Set<String> statuses = new HashSet<>();
        // The two first-page requests may come in either order, so their statuses are gathered in
        // a set. The empty status is the "all" page, and "0" is the page beside it.
        for (int i = 0; i < 2; i++) {
            HttpUrl url = request(DEALS).getRequestUrl();
            assertEquals("1", url.queryParameter("pageNum"));
            statuses.add(url.queryParameter("contractStatus"));
        }
        assertEquals(new HashSet<>(Arrays.asList("", "0")), statuses);
        RecyclerView all = activity.getFragmentList().get(0).requireView().findViewById(R.id.recycler_view);
        // Three items for the one contract in DEAL.
        Await.until(() -> all.getAdapter().getItemCount() == 3);
        assertEquals("张三", text(row(all, 0), R.id.tv_member_name));
        assertEquals("私教十节", text(row(all, 1), R.id.tv_course_name));
        View total = row(all, 2);
        // The total row of contract cc1, status 1, offers the operate button.
        assertEquals(View.VISIBLE, total.findViewById(R.id.tv_operate).getVisibility());

        total.findViewById(R.id.tv_operate).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        // The void call sends the contract id as a query parameter.
        assertEquals("cc1", query(request(VOID), "courseContractId"));
        // After voiding, the same row no longer offers the button.
        Await.until(() -> row(all, 2).findViewById(R.id.tv_operate).getVisibility() == View.GONE);
        // The other pages reload with the contract's new state.
        assertEquals("0", query(request(DEALS), "contractStatus"));
    }

    @Test
    public void findsAMemberAndListsHisContracts() throws Exception {
        loginSingleCoach();
        server.ok(DEALS, DEAL);
        server.ok(SEARCH, "[{\"memberId\":\"m1\",\"memberName\":\"张三\",\"memberPhone\":\"13800000001\"}]");
        AppointmentDealActivity activity = open();

        activity.findViewById(R.id.cl_search).performClick();
        // Robolectric only records started activities, so the search screen is built from the
        // recorded intent.
        AppointmentDealSearchActivity search = Robolectric.buildActivity(AppointmentDealSearchActivity.class,
                nextStarted(activity, AppointmentDealSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("张");
        assertEquals("张", query(request(SEARCH), "searchText"));
        RecyclerView members = search.findViewById(R.id.recycler_view);
        Await.until(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("13800000001", text(row(members, 0), R.id.tv_phone));
        row(members, 0).performClick();

        // The chosen member's name becomes the result screen's title.
        Intent result = nextStarted(search, AppointmentDealSearchResultActivity.class);
        assertEquals("张三", result.getStringExtra(AppointmentDealSearchResultActivity.SEARCH_TITLE));
        AppointmentDealSearchResultActivity contracts = Robolectric.buildActivity(
                AppointmentDealSearchResultActivity.class, result).setup().get();
        HttpUrl url = null;
        // Earlier DEALS requests, such as the first screen's tab pages, are skipped until one
        // carries memberId m1.
        while (url == null || !"m1".equals(url.queryParameter("memberId"))) {
            url = request(DEALS).getRequestUrl();
        }
        RecyclerView list = contracts.findViewById(R.id.recycler_view);
        // The member's list draws the same three rows from DEAL.
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("张三", text(row(list, 0), R.id.tv_member_name));
    }
}
