/*
 * Checks the list of intentional members, which groups fans under time headers. A list row opens
 * the fan detail screen, and that screen can turn a fan with a phone into a member. When the
 * detail screen returns RESULT_OK, the list reloads from the first page. The list can therefore
 * empty out after the last fan is converted. The detail screen shows the add button only when the
 * fan has a mobile number.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleFunsActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The intentional members and fans by time, one fan's details, and making them a member. */
public class IntentionalVipListActivityTest extends SingleTestCase {

    /**
     * Path of the list grouped by time; each record holds a "times" label and its fans under
     * "userDate".
     */
    static final String INTENTIONAL = "/aloneCoachMember/memberTimeGroupList";
    /**
     * Path of one fan's details, requested with the fan id as a query parameter.
     */
    static final String FAN = "/aloneCoachMember/fansDetail";
    /**
     * Path that converts a fan into a member, with the fan id sent as memberId.
     */
    static final String CONVERT = "/aloneCoachMember/potentialTransferToMember";

    @Test
    public void aFanWithAPhoneBecomesAMemberAndTheListReloads() throws Exception {
        loginSingleCoach();
        server.ok(INTENTIONAL, "{\"pages\":1,\"records\":[{\"times\":\"2024-05\",\"userDate\":[{\"id\":\"f1\",\"name\":\"潜客一\"}]}]}");
        server.ok(FAN, "{\"wxNickName\":\"小王\",\"mobile\":\"13900000001\"}");
        server.ok(CONVERT, "{}");
        IntentionalVipListActivity list = Robolectric.buildActivity(IntentionalVipListActivity.class,
                new Intent(app, IntentionalVipListActivity.class)).setup().get();

        JSONObject query = body(request(INTENTIONAL));
        // listType 1 selects the intentional members, and the first load asks for page 1.
        assertEquals(1, query.getInt("listType"));
        assertEquals(1, query.getInt("pageNum"));
        RecyclerView rows = list.findViewById(R.id.rv_viplist);
        // Each time group gives one header row followed by one row per fan, so the fan sits at row
        // 1.
        assertEquals("2024-05", text(row(rows, 0), R.id.tv_time));
        assertEquals("潜客一", text(row(rows, 1), R.id.tv_name));

        row(rows, 1).findViewById(R.id.lin_item).performClick();
        Intent open = nextStarted(list, SingleFunsActivity.class);
        assertEquals("f1", open.getStringExtra("id"));
        SingleFunsActivity fan = Robolectric.buildActivity(SingleFunsActivity.class, open).setup().get();
        assertEquals("f1", query(request(FAN), "id"));
        RecyclerView info = fan.findViewById(R.id.rv_funs);
        // The nickname is the third item of the detail list; the test waits until the loaded
        // detail has filled it.
        Await.until(() -> "小王".equals(text(row(info, 2), R.id.tv_content)));
        // The add button is visible because the fan has a mobile number.
        assertEquals(View.VISIBLE, fan.findViewById(R.id.tv_add).getVisibility());

        fan.findViewById(R.id.tv_add).performClick();
        assertEquals("f1", body(request(CONVERT)).getString("memberId"));
        Await.until(fan::isFinishing);
        assertTrue(ShadowToast.showedToast("添加成功"));
        // After the conversion the detail screen finishes with RESULT_OK and shows a success
        // toast.
        assertEquals(Activity.RESULT_OK, shadowOf(fan).getResultCode());
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        // Receiving RESULT_OK makes the list reload from page 1, not load the next page.
        assertEquals(1, body(request(INTENTIONAL)).getInt("pageNum"));
    }

    @Test
    public void theListEmptiesWhenTheLastFanBecameAMember() throws Exception {
        loginSingleCoach();
        server.ok(INTENTIONAL, "{\"pages\":1,\"records\":[{\"times\":\"2024-05\",\"userDate\":[{\"id\":\"f1\",\"name\":\"潜客一\"}]}]}");
        IntentionalVipListActivity list = Robolectric.buildActivity(IntentionalVipListActivity.class,
                new Intent(app, IntentionalVipListActivity.class)).setup().get();
        request(INTENTIONAL);
        RecyclerView rows = list.findViewById(R.id.rv_viplist);
        assertEquals("潜客一", text(row(rows, 1), R.id.tv_name));

        row(rows, 1).findViewById(R.id.lin_item).performClick();
        Intent open = nextStarted(list, SingleFunsActivity.class);
        // The new answer must be set before the result is delivered, because that result triggers
        // the reload.
        server.ok(INTENTIONAL, "{\"pages\":0,\"records\":[]}");
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        request(INTENTIONAL);
        Await.until(() -> list.findViewById(R.id.lin_emptyview).getVisibility() == View.VISIBLE);
        // With no records the adapter holds no rows, and the empty view is shown instead.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aFanWithoutAPhoneCannotBeMadeAMember() throws Exception {
        loginSingleCoach();
        // A null mobile is the case where the fan cannot be converted.
        server.ok(FAN, "{\"wxNickName\":\"小李\",\"mobile\":null}");
        SingleFunsActivity fan = Robolectric.buildActivity(SingleFunsActivity.class,
                new Intent(app, SingleFunsActivity.class).putExtra("id", "f2")).setup().get();

        request(FAN);
        Await.until(() -> "小李".equals(text(row(fan.findViewById(R.id.rv_funs), 2), R.id.tv_content)));
        // Without a phone the add button is GONE.
        assertEquals(View.GONE, fan.findViewById(R.id.tv_add).getVisibility());
    }
}
