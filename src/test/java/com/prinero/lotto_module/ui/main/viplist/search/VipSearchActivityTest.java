/*
 * Drives VipSearchActivity. search types the keyword and fires the keyboard's search action, which
 * the screen answers with a MEMBERS query carrying the trimmed keyword, a listType taken from
 * searchType and pageNum 1. A picked row finishes the screen with RESULT_OK and an extra_member
 * bean, which the main screen turns into a member detail screen. A long-press delete posts to the
 * delete path and repeats the same search, and a blank keyword sends nothing.
 */
package com.prinero.lotto_module.ui.main.viplist.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleVipBean;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.lotto_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Searching members by name or phone and handing the picked one back. */
public class VipSearchActivityTest extends CoachAppTestCase {

    static final String MEMBERS = "/aloneCoachMember/memberList";

    @Test
    public void theMemberTabsSearchFindsMembersAndOpensThePickedOne() throws Exception {
        loginLotto();
        server.ok(MEMBERS, "{\"pages\":1,\"records\":[{\"id\":\"m3\",\"name\":\"张三\",\"phone\":\"13800000003\"}]}");
        LottoMainActivity main = openLink("target=none");
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_vip);
        ShadowLooper.idleMainLooper();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SingleVipGroupByLetterFragment) {
                tab.requireView().findViewById(R.id.view_search).performClick();
            }
        }
        Intent opened = started(VipSearchActivity.class);
        VipSearchActivity search = launch(VipSearchActivity.class, opened);

        // Surrounding spaces are trimmed, so " 张 " is sent as "张".
        search(search, " 张 ");
        JSONObject query = body(request(MEMBERS));
        assertEquals("张", query.getString("keyword"));
        // The member tab opens the search with searchType 0, which is sent as listType 0.
        assertEquals(0, query.getInt("listType"));
        assertEquals(1, query.getInt("pageNum"));
        RecyclerView results = search.findViewById(R.id.rv);
        Await.until(() -> results.getChildCount() == 1);
        assertEquals("张三", text(results.getChildAt(0), R.id.tv_name));

        results.getChildAt(0).findViewById(R.id.item_click).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("m3", ((SingleVipBean) picked.getParcelableExtra("extra_member")).getId());
        // Handing the result to main as the reply to opened makes main open LottoVipDtailActivity
        // for m3.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, picked);
        assertEquals("m3", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void aLongPressedMemberIsDeletedAndTheSearchRepeated() throws Exception {
        loginLotto();
        server.ok(MEMBERS, "{\"pages\":1,\"records\":[{\"id\":\"m3\",\"name\":\"张三\",\"phone\":\"13800000003\"}]}");
        server.ok("/coach/side/fuzzy/user/del", "{}");
        // Launched without extras; only the keyword is checked in this test.
        VipSearchActivity search = launch(VipSearchActivity.class, new Intent(app, VipSearchActivity.class));
        search(search, "张");
        // The first MEMBERS request is read here so the one read after the delete is the repeated
        // search.
        request(MEMBERS);

        row(search.findViewById(R.id.rv), 0).findViewById(R.id.item_click).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        assertEquals("m3", request("/coach/side/fuzzy/user/del").getRequestUrl().queryParameter("memberId"));
        // The search is repeated with the same keyword after the delete.
        assertEquals("张", body(request(MEMBERS)).getString("keyword"));
    }

    @Test
    public void aBlankKeywordSendsNothingAndNoMatchShowsTheEmptyView() throws Exception {
        loginLotto();
        server.ok(MEMBERS, "{\"pages\":0,\"records\":[]}");
        Intent intent = new Intent(app, VipSearchActivity.class).putExtra("searchType", 1);
        VipSearchActivity search = launch(VipSearchActivity.class, intent);

        search(search, "  ");
        // A keyword of only spaces counts as blank, and no request reaches MEMBERS.
        assertFalse(received(MEMBERS));
        search(search, "李");
        // The potential customers' search (type 1) asks for that list.
        assertEquals(1, body(request(MEMBERS)).getInt("listType"));
        // pages 0 with no records shows empty_view and hides refreshLayout.
        Await.until(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.refreshLayout).getVisibility());
    }

    private static void search(VipSearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.et_vipcoath_search);
        box.setText(keyword);
        // IME_ACTION_SEARCH fires the box's search handling as the keyboard's search key would;
        // idling runs the work it posts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }
}
