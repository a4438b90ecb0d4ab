/*
 * Checks the member-dynamics screen against its wxId extra. With an id it posts wxUserId and page
 * 1, hides the empty view and hosts a DynamicCircleFragment in fl_vipaction_content whose list
 * shows the stubbed record. Without one it shows the empty view, adds no fragment and sends no
 * request.
 */
package com.prinero.lotto_module.ui.main.viplist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.dynamic.main.DynamicCircleFragment;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** The dynamics a WeChat-bound member posted. */
public class VipDynamicActivityTest extends CoachAppTestCase {

    static final String DYNAMICS = "/AloneCoachDynamic/memberDynamicList";

    @Test
    public void showsTheDynamicsOfTheMembersWeChatAccount() throws Exception {
        loginLotto();
        server.ok(DYNAMICS, "{\"pageNum\":1,\"pages\":1,\"total\":1,\"records\":[{\"clockId\":\"c1\",\"name\":\"张三\","
                + "\"content\":\"今天练腿\",\"clockTypeStr\":\"打卡\"}]}");
        VipDynamicActivity activity = launch(VipDynamicActivity.class,
                new Intent(app, VipDynamicActivity.class).putExtra("wxId", "wx-9"));

        JSONObject sent = body(request(DYNAMICS));
        // The wxId extra goes out as wxUserId, with page 1 for the first load.
        assertEquals("wx-9", sent.getString("wxUserId"));
        assertEquals(1, sent.getInt("pageNum"));
        assertEquals(View.GONE, activity.findViewById(R.id.lin_emptyview).getVisibility());
        DynamicCircleFragment dynamics = (DynamicCircleFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_vipaction_content);
        RecyclerView list = dynamics.requireView().findViewById(R.id.recyclerView);
        // The list fills asynchronously; the record's content is what row 0 shows.
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("今天练腿", text(row(list, 0), R.id.content));
    }

    @Test
    public void aMemberWithoutWeChatShowsTheEmptyPageAndNoRequest() throws Exception {
        loginLotto();
        VipDynamicActivity activity = launch(VipDynamicActivity.class, new Intent(app, VipDynamicActivity.class));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_emptyview).getVisibility());
        // No fragment is added, so there is nothing to load the dynamics.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(received(DYNAMICS));
    }
}
