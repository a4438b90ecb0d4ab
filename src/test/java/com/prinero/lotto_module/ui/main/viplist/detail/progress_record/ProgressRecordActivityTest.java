/*
 * Tests ProgressRecordActivity, a member's follow-up records split into tabs. On launch it sends
 * one request per tab for the current year. The all-records tab shows the answered record with its
 * type label. The add-daily button opens RecordFollowActivity, which saves with query parameters
 * and then makes the screen reload two of its lists. The sign-order button starts the order screen
 * with the member's id and name.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/** A member's follow-up records, opened from the detail hub's "跟进记录" entry. */
public class ProgressRecordActivityTest extends CoachAppTestCase {

    static final String RECORDS = "/aloneCoachMember/memberDetailFollowUpRecordNew";
    static final String ADD = "/bapp/course/saveCurrentEntry";

    @Test
    public void listsTheRecordsOfTheYearAndAddsAFollowUp() throws Exception {
        loginLotto();
        // The records answer is a bare array. businessType 1 is shown with the daily-record label.
        server.ok(RECORDS, "[{\"recordFollowUpId\":\"r1\",\"businessType\":1,\"mmdd\":\"05/12\",\"hhmm\":\"10:30\","
                + "\"followUpContent\":\"状态不错，约了下周\"}]");
        server.ok(ADD, "{}");
        ProgressRecordActivity activity = launch(ProgressRecordActivity.class,
                LottoBuildIntentUtils.vipProgressrecord(app, "m1", "张三"));

        // One list per tab: all records, daily records, sign-order records, for this year.
        assertEquals(setOf(0, 1, 2), recordTypes(3));
        RecyclerView all = activity.getAllFragment().requireView().findViewById(R.id.rv_records);
        Await.until(() -> all.getAdapter().getItemCount() == 1);
        View record = row(all, 0);
        assertEquals("状态不错，约了下周", text(record, R.id.tv_content));
        assertEquals("日常记录", text(record, R.id.tv_type));

        activity.findViewById(R.id.tv_add_daily).performClick();
        RecordFollowActivity follow = launch(RecordFollowActivity.class, started(RecordFollowActivity.class));
        // Save stays disabled until content is typed.
        assertFalse(follow.findViewById(R.id.btn_save).isEnabled());
        ((EditText) follow.findViewById(R.id.et_content)).setText("下周三再约");
        follow.findViewById(R.id.btn_save).performClick();
        // The new entry is sent as query parameters, not as a JSON body.
        HttpUrl sent = request(ADD).getRequestUrl();
        assertEquals("m1", sent.queryParameter("memberId"));
        assertEquals("下周三再约", sent.queryParameter("content"));
        Await.until(follow::isFinishing);
        // The all-records and daily-records lists reload.
        assertEquals(setOf(0, 1), recordTypes(2));

        activity.findViewById(R.id.tv_add_tandan).performClick();
        Intent order = started(AppointmentOrderActivity.class);
        assertEquals("m1", order.getStringExtra("member_id"));
        assertEquals("张三", order.getStringExtra("member_name"));
    }

    /** The record types of the next requests for records, which must all be for this year. */
    private Set<Integer> recordTypes(int count) throws Exception {
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < count; i++) {
            JSONObject body = body(request(RECORDS));
            assertEquals("m1", body.getString("memberId"));
            // The year is compared with the year the test runs in.
            assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), body.getString("year"));
            types.add(body.getInt("recordType"));
        }
        return types;
    }

    /**
     * Builds the expected set, so the order of the requests does not matter.
     */
    private static Set<Integer> setOf(Integer... values) {
        return new HashSet<>(java.util.Arrays.asList(values));
    }
}
