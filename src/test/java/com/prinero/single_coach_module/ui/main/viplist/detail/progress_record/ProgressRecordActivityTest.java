/*
 * Tests the progress timeline opened with a member id and name. On open it sends three record
 * requests, one per tab, each for the current year. The all-records tab lists daily and deal
 * records with type labels, and deal records show their outcome and reason. The add buttons start
 * the note editor and the deal-order screen. A deal record's menu offers a date change, which
 * posts the record id with the current year joined to the record's month and day, reloads all
 * three lists, and acts on the record whose menu was opened last.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/** A member's progress timeline, opened from the detail hub's "跟进记录" entry; a deal record's date. */
public class ProgressRecordActivityTest extends SingleTestCase {

    static final String RECORDS = "/aloneCoachMember/memberDetailFollowUpRecordNew";
    static final String UPDATE_DATE = "/bapp/course/updateNegotiateContractsDate";

    @Test
    public void listsTheRecordsOfTheYearByTypeAndOffersNewOnes() throws Exception {
        loginSingleCoach();
        // businessType 1 is a daily record and 2 a deal record; isDone 0 with a remark makes the
        // second one an unclosed deal.
        server.ok(RECORDS, "[{\"recordFollowUpId\":\"r1\",\"businessType\":1,\"mmdd\":\"05/12\",\"hhmm\":\"10:30\","
                + "\"followUpContent\":\"状态不错，约了下周\"},{\"recordFollowUpId\":\"r2\",\"businessType\":2,\"mmdd\":\"05/10\","
                + "\"hhmm\":\"09:00\",\"followUpContent\":\"谈了年卡\",\"isDone\":0,\"remark\":\"预算不够\",\"courseFollowUpInfoVos\":[]}]");
        ProgressRecordActivity activity = Robolectric.buildActivity(ProgressRecordActivity.class,
                SingleBuildIntentUtils.vipProgressrecord(app, "m1", "张三")).setup().get();

        // One list per tab: all records, daily records, deal records, for this year.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), recordTypes(3));
        RecyclerView all = activity.getAllFragment().requireView().findViewById(R.id.rv_records);
        View daily = row(all, 0);
        assertEquals("状态不错，约了下周", text(daily, R.id.tv_content));
        // The all-records list labels each row by its businessType.
        assertEquals("日常记录", text(daily, R.id.tv_type));
        View deal = row(all, 1);
        assertEquals("谈单记录", text(deal, R.id.tv_type));
        // isDone 0 is shown as not closed, and the remark gets a reason prefix.
        assertEquals("未成交", text(deal, R.id.tv_deal_statu));
        assertEquals("原因：预算不够", text(deal, R.id.tv_reason));

        activity.findViewById(R.id.tv_add_daily).performClick();
        assertEquals("m1", nextStarted(activity, RecordFollowActivity.class).getStringExtra("memberId"));
        activity.findViewById(R.id.tv_add_tandan).performClick();
        // The deal button starts the order screen with the member's id and name, taken from the
        // timeline's intent.
        Intent order = nextStarted(activity, AppointmentOrderActivity.class);
        assertEquals("m1", order.getStringExtra("member_id"));
        assertEquals("张三", order.getStringExtra("member_name"));
    }

    @Test
    public void aDealRecordsDateIsChangedAndTheListsReload() throws Exception {
        loginSingleCoach();
        server.ok(RECORDS, "[{\"recordFollowUpId\":\"r2\",\"businessType\":2,\"mmdd\":\"05/10\",\"hhmm\":\"09:00\","
                + "\"followUpContent\":\"谈了年卡\",\"isDone\":1,\"courseFollowUpInfoVos\":[]}]");
        server.ok(UPDATE_DATE, "{}");
        ProgressRecordActivity activity = Robolectric.buildActivity(ProgressRecordActivity.class,
                SingleBuildIntentUtils.vipProgressrecord(app, "m1", "张三")).setup().get();
        // Drains the three opening loads, so the final check sees only the reloads.
        recordTypes(3);
        RecyclerView all = activity.getAllFragment().requireView().findViewById(R.id.rv_records);

        row(all, 0).findViewById(R.id.iv_opration).performClick();
        View change = row(popup().getContentView().findViewById(R.id.rv), 0);
        // The first action in a deal record's menu is the date change.
        assertEquals("修改谈单日期", text(change, R.id.tv_name));
        change.findViewById(R.id.line_container).performClick();
        // The date picker's confirm button is found by its label and accepts the preset date.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        HttpUrl sent = request(UPDATE_DATE).getRequestUrl();
        assertEquals("r2", sent.queryParameter("recordFollowUpId"));
        // The preset date joins the current year to the record's mmdd: "05/10" becomes year-05-10.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-05-10", sent.queryParameter("negotiateContractsDate"));
        // All three tabs reload after the change.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), recordTypes(3));
    }

    @Test
    public void theDateChangeActsOnTheRecordWhoseMenuWasOpenedLast() throws Exception {
        loginSingleCoach();
        server.ok(RECORDS, "[{\"recordFollowUpId\":\"r2\",\"businessType\":2,\"mmdd\":\"05/10\",\"hhmm\":\"09:00\","
                + "\"followUpContent\":\"谈了年卡\",\"isDone\":1,\"courseFollowUpInfoVos\":[]},"
                + "{\"recordFollowUpId\":\"r3\",\"businessType\":2,\"mmdd\":\"06/20\",\"hhmm\":\"15:00\","
                + "\"followUpContent\":\"谈了私教课\",\"isDone\":1,\"courseFollowUpInfoVos\":[]}]");
        server.ok(UPDATE_DATE, "{}");
        ProgressRecordActivity activity = Robolectric.buildActivity(ProgressRecordActivity.class,
                SingleBuildIntentUtils.vipProgressrecord(app, "m1", "张三")).setup().get();
        recordTypes(3);
        RecyclerView all = activity.getAllFragment().requireView().findViewById(R.id.rv_records);

        // The first record's menu is opened and closed again, then the second record's is used.
        row(all, 0).findViewById(R.id.iv_opration).performClick();
        // Dismissing the first menu must not leave r2 as the target.
        popup().dismiss();
        row(all, 1).findViewById(R.id.iv_opration).performClick();
        row(popup().getContentView().findViewById(R.id.rv), 0).findViewById(R.id.line_container).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        HttpUrl sent = request(UPDATE_DATE).getRequestUrl();
        // The second record, r3, is sent with its 06/20 date, not the first record's.
        assertEquals("r3", sent.queryParameter("recordFollowUpId"));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-06-20", sent.queryParameter("negotiateContractsDate"));
    }

    /** The record types of the next requests for records, which must all be for this year. */
    private Set<Integer> recordTypes(int count) throws Exception {
        // Every record request must name m1 and the current year; the set gathers the types of
        // count requests in any order.
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < count; i++) {
            JSONObject body = body(request(RECORDS));
            assertEquals("m1", body.getString("memberId"));
            assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), body.getString("year"));
            types.add(body.getInt("recordType"));
        }
        return types;
    }
}
