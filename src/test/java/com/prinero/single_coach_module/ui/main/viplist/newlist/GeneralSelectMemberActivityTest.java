/*
 * Checks the shared member picker, which is opened the way the booking screen opens it. The picker
 * loads the letter-grouped members and the recent members into one list. A member is picked in one
 * of three ways: a list row, a recent member's avatar, or a result returned from search. Every
 * pick finishes the picker with RESULT_OK and the picked member as a parcelable extra.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.bean.SingleVipBean;
import com.prinero.single_coach_module.ui.main.viplist.search.VipSearchActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shared member picker, as the booking, deal record and invite screens open it. */
public class GeneralSelectMemberActivityTest extends SingleTestCase {

    /**
     * Path of the members grouped by letter; its answer is a bare JSON array of letter groups.
     */
    static final String LETTERS = "/aloneCoachMember/memberLetterGroupList";
    /**
     * Path of the recently handled members, shown in a horizontal list in the first row.
     */
    static final String RECENT = "/aloneCoachMember/lastOperateMemberList";

    @Test
    public void picksAMemberFromTheList() throws Exception {
        loginSingleCoach();
        GeneralSelectMemberActivity picker = openPicker();
        // The picker's letter request sends no memberType, so members of every type are listed.
        assertFalse(body(request(LETTERS)).has("memberType"));
        RecyclerView list = picker.findViewById(R.id.rv_viplist);
        // The three rows are the recent strip at 0, the letter title at 1 and 李四 at 2.
        assertEquals("李四", text(row(list, 2), R.id.tv_name));

        row(list, 2).findViewById(R.id.item_click).performClick();
        assertPicked(picker, "m4");
    }

    @Test
    public void aRecentMemberOrOneFoundBySearchIsPickedToo() throws Exception {
        loginSingleCoach();
        GeneralSelectMemberActivity picker = openPicker();
        RecyclerView recent = row(picker.findViewById(R.id.rv_viplist), 0).findViewById(R.id.rv_recent);
        row(recent, 0).findViewById(R.id.iv_header).performClick();
        assertPicked(picker, "m9");

        picker = openPicker();
        picker.findViewById(R.id.view_search).performClick();
        Intent search = nextStarted(picker, VipSearchActivity.class);
        SingleVipBean found = new SingleVipBean();
        found.setId("m5");
        // A search result is delivered as "extra_member", and the picker hands that member on as
        // its own result.
        shadowOf(picker).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("extra_member", found));
        assertPicked(picker, "m5");
    }

    /** The picker as the booking screen opens it, with its list loaded. */
    private GeneralSelectMemberActivity openPicker() {
        // The answers are set again on each call, because the second test opens a fresh picker
        // after the first one finished.
        server.ok(LETTERS, "[{\"title\":\"L\",\"groupDatas\":[{\"id\":\"m4\",\"name\":\"李四\"}]}]");
        server.ok(RECENT, "{\"dataList\":[{\"id\":\"m9\",\"name\":\"最近\"}]}");
        GeneralSelectMemberActivity picker = Robolectric.buildActivity(GeneralSelectMemberActivity.class,
                SingleBuildIntentUtils.generalSelectVip(app)).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_viplist);
        // Three rows mean both answers have been applied: the recent row, one letter title and one
        // member.
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        return picker;
    }

    /**
     * Waits for the picker to finish, then checks its result code and the id of the
     * "selectedMember" extra.
     */
    private static void assertPicked(GeneralSelectMemberActivity picker, String memberId) {
        Await.until(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SingleVipBean picked = shadowOf(picker).getResultIntent().getParcelableExtra("selectedMember");
        assertEquals(memberId, picked.getId());
    }
}
