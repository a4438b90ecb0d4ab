/*
 * Exercises member search in four paths: from the member tab, by keyword, by long-press deletion,
 * and by returning the picked member. The search is reached from the main screen's member tab or
 * opened directly with a search type. A keyword is submitted through the keyboard's search action,
 * and the request body is checked for the trimmed keyword, list type and page. A tapped result
 * finishes the search with the member as its result, and the main screen then opens that member's
 * detail. The search() helper idles the main looper so the request and the list update settle
 * before any assertion.
 */
package com.prinero.single_coach_module.ui.main.viplist.search;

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

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.bean.SingleVipBean;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.NewSingleVipDtailActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Searching members by name and handing the picked one back to the member tab. */
public class VipSearchActivityTest extends SingleTestCase {

    /**
     * One path serves both search types; the "listType" field in the body tells them apart (0 or
     * 1).
     */
    static final String MEMBERS = "/aloneCoachMember/memberList";

    @Test
    public void theMemberTabsSearchFindsMembersAndOpensThePickedOne() throws Exception {
        loginSingleCoach();
        server.ok(MEMBERS, "{\"pages\":1,\"records\":[{\"id\":\"m3\",\"name\":\"张三\",\"phone\":\"13800000003\"}]}");
        SingleCoachMainActivity main = Robolectric.buildActivity(SingleCoachMainActivity.class,
                new Intent(app, SingleCoachMainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_vip);
        ShadowLooper.idleMainLooper();
        // The attached fragments are scanned by type, and only the letter-grouped member tab gets
        // its search view clicked.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SingleVipGroupByLetterFragment) {
                tab.requireView().findViewById(R.id.view_search).performClick();
            }
        }
        // The started intent is kept so that receiveResult below can hand the result back against
        // the same request.
        Intent opened = nextStarted(main, VipSearchActivity.class);
        VipSearchActivity search = Robolectric.buildActivity(VipSearchActivity.class, opened).setup().get();

        // The keyword carries a space on each side, yet the body holds it without them. From the
        // member tab the search uses list type 0 and starts at page 1.
        search(search, " 张 ");
        JSONObject query = body(request(MEMBERS));
        assertEquals("张", query.getString("keyword"));
        assertEquals(0, query.getInt("listType"));
        assertEquals(1, query.getInt("pageNum"));
        RecyclerView results = search.findViewById(R.id.rv);
        assertEquals("张三", text(row(results, 0), R.id.tv_name));

        // A tap finishes the search with RESULT_OK and the member parcelable under "extra_member".
        // receiveResult delivers that to the main screen, which opens the detail for id "m3".
        row(results, 0).findViewById(R.id.item_click).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("m3", ((SingleVipBean) picked.getParcelableExtra("extra_member")).getId());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, picked);
        assertEquals("m3", nextStarted(main, NewSingleVipDtailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aLongPressedMemberIsDeletedAndTheSearchRepeated() throws Exception {
        loginSingleCoach();
        server.ok(MEMBERS, "{\"pages\":1,\"records\":[{\"id\":\"m3\",\"name\":\"张三\",\"phone\":\"13800000003\"}]}");
        server.ok("/coach/side/fuzzy/user/del", "{}");
        VipSearchActivity search = open(0);
        search(search, "张");
        // The first search's request is consumed here so that the later request(MEMBERS) reads the
        // repeated search.
        request(MEMBERS);

        // A long press shows a popup with a delete item, and delete asks for confirmation in a
        // dialog. Confirming sends the member id as a query parameter and then repeats the search
        // with the same keyword.
        row(search.findViewById(R.id.rv), 0).findViewById(R.id.item_click).performLongClick();
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        assertEquals("m3", request("/coach/side/fuzzy/user/del").getRequestUrl().queryParameter("memberId"));
        assertEquals("张", body(request(MEMBERS)).getString("keyword"));
    }

    @Test
    public void aBlankKeywordSendsNothingAndNoMatchShowsTheEmptyView() throws Exception {
        loginSingleCoach();
        server.ok(MEMBERS, "{\"pages\":0,\"records\":[]}");
        VipSearchActivity search = open(1);

        // A keyword of spaces only sends no request at all, which received() confirms.
        search(search, "  ");
        assertFalse(received(MEMBERS));
        search(search, "李");
        // The intentional members' search (type 1) asks for that list.
        assertEquals(1, body(request(MEMBERS)).getInt("listType"));
        // With no records, the empty view becomes visible and the refresh layout is hidden.
        Await.until(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.refreshLayout).getVisibility());
    }

    /** The search as a member list opens it (type 0 members, type 1 intentional members). */
    private VipSearchActivity open(int searchType) {
        return Robolectric.buildActivity(VipSearchActivity.class, SingleBuildIntentUtils.searchVip(app, searchType))
                .setup().get();
    }

    /**
     * Sets the text and fires the search editor action as the keyboard key would, then idles so
     * the request and result handling run.
     */
    private static void search(VipSearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.et_vipcoath_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }
}
