/*
 * Checks the ways GeneralSelectMemberActivity hands a member back covered here: a letter-list row,
 * a recent-member avatar, a VipSearchActivity result, and a member picked inside a tag through
 * AllVipGroupInfoActivity and SaveOrUdateGroupActivity. openPicker opens the picker the way the
 * main screen does for the recordNegotiationOrder target and stores main and pickerIntent. The
 * first test needs those to return the result to the main screen, and the rotation test needs them
 * to rebuild the picker. assertPicked is the shared check: the picker finishes with RESULT_OK and
 * a selectedMember extra carrying the expected id.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleVipBean;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity;
import com.prinero.lotto_module.ui.main.viplist.search.VipSearchActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The general member picker, as the sign-order tool opens it. */
public class GeneralSelectMemberActivityTest extends CoachAppTestCase {

    static final String LETTERS = "/aloneCoachMember/memberLetterGroupList";
    static final String RECENT = "/aloneCoachMember/lastOperateMemberList";
    static final String GROUPS = "/aloneCoachMember/memberGroupList";
    static final String GROUP_MEMBERS = "/aloneCoachMember/oneGroupMemberList";

    /**
     * Set on each openPicker call, so both refer to the most recent picker opened.
     */
    private LottoMainActivity main;
    private Intent pickerIntent;

    @Test
    public void theSignOrderToolPicksAMemberFromTheList() throws Exception {
        loginLotto();
        GeneralSelectMemberActivity picker = openPicker();
        // The picker's LETTERS query carries no memberType.
        assertFalse(body(request(LETTERS)).has("memberType"));
        RecyclerView list = picker.findViewById(R.id.rv_viplist);
        // Row 0 is the recent strip, row 1 the tag entry and row 2 the only member from the
        // LETTERS answer, m4.
        assertEquals("学员标签", text(row(list, 1), R.id.tv_title));
        assertEquals("李四", text(row(list, 2), R.id.tv_name));

        row(list, 2).findViewById(R.id.item_click).performClick();
        assertPicked(picker, "m4");

        // The main screen gets the picked member back and a sign order opens for them.
        shadowOf(main).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent order = started(AppointmentOrderActivity.class);
        // member_id and member_name come from the selectedMember bean: m4 and the name from the
        // LETTERS answer.
        assertEquals("m4", order.getStringExtra("member_id"));
        assertEquals("李四", order.getStringExtra("member_name"));
    }

    @Test
    public void aRecentMemberOrOneFoundBySearchIsPickedToo() throws Exception {
        loginLotto();
        GeneralSelectMemberActivity picker = openPicker();
        // The recent strip is a nested RecyclerView inside row 0, filled from the RECENT answer,
        // whose only member is m9.
        RecyclerView recent = row(picker.findViewById(R.id.rv_viplist), 0).findViewById(R.id.rv_recent);
        row(recent, 0).findViewById(R.id.iv_header).performClick();
        assertPicked(picker, "m9");

        // A second picker is opened because the first has finished; openPicker stubs both of its
        // answers again.
        picker = openPicker();
        picker.findViewById(R.id.view_search).performClick();
        Intent search = started(VipSearchActivity.class);
        SingleVipBean found = new SingleVipBean();
        found.setId("m5");
        // The search screen's result is fed back with an extra_member bean, and the picker passes
        // it on as selectedMember.
        shadowOf(picker).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("extra_member", found));
        assertPicked(picker, "m5");
    }

    @Test
    public void aMemberPickedInsideATagIsHandedBack() throws Exception {
        loginLotto();
        // Both stubs are set before openPicker so the tag list and its single member are ready
        // when those screens are launched.
        server.ok(GROUPS, "{\"dataList\":[{\"groupId\":\"g1\",\"groupName\":\"周末\",\"memberCount\":1}]}");
        server.ok(GROUP_MEMBERS, "{\"records\":[{\"id\":\"m6\",\"name\":\"王五\"}]}");
        GeneralSelectMemberActivity picker = openPicker();
        // Row 1 is the tag entry; it opens the tag list instead of picking a member.
        row(picker.findViewById(R.id.rv_viplist), 1).findViewById(R.id.item_click).performClick();
        AllVipGroupInfoActivity tags = launch(AllVipGroupInfoActivity.class, started(AllVipGroupInfoActivity.class));
        RecyclerView groups = tags.findViewById(R.id.rv_group);
        Await.until(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).findViewById(R.id.item_click).performClick();
        SaveOrUdateGroupActivity tag = launch(SaveOrUdateGroupActivity.class, started(SaveOrUdateGroupActivity.class));
        RecyclerView members = tag.findViewById(R.id.rv_group);
        Await.until(() -> members.getChildCount() == 1);

        members.getChildAt(0).findViewById(R.id.lin_item).performClick();
        // Picking inside the tag closes the tag list and the tag screen as well as the picker.
        Await.until(tags::isFinishing);
        assertTrue(tag.isFinishing());
        assertPicked(picker, "m6");
    }

    /** A rotation while the phone check of a new member shows re-creates the check; it still closes on cancel. */
    @Test
    public void thePhoneCheckOutlivesARotation() throws Exception {
        // openPicker is called only to set pickerIntent; a second picker is then built from it
        // with a controller, so that recreate can be driven.
        loginLotto();
        openPicker();
        ActivityController<GeneralSelectMemberActivity> picker =
                Robolectric.buildActivity(GeneralSelectMemberActivity.class, pickerIntent).setup();
        // iv_add shows the phone check as a dialog fragment under the tag "addPotential". Idling
        // lets that fragment transaction commit before recreate.
        picker.get().findViewById(R.id.iv_add).performClick();
        ShadowLooper.idleMainLooper();
        picker.recreate();
        ShadowLooper.idleMainLooper();
        // picker.get() returns the re-created activity, so the dialog found here is the one its
        // fragment manager restored.
        DialogFragment check = (DialogFragment) picker.get().getSupportFragmentManager().findFragmentByTag("addPotential");
        check.requireView().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel must dismiss the restored dialog, which removes it from the fragment manager.
        assertNull(picker.get().getSupportFragmentManager().findFragmentByTag("addPotential"));
    }

    /** The picker the sign-order tag opens from the main screen, with its list loaded. */
    private GeneralSelectMemberActivity openPicker() {
        // LETTERS is a plain array of letter groups, while RECENT wraps its members in dataList.
        // Together they give three adapter items: the recent strip, the tag entry and one member.
        server.ok(LETTERS, "[{\"title\":\"L\",\"groupDatas\":[{\"id\":\"m4\",\"name\":\"李四\"}]}]");
        server.ok(RECENT, "{\"dataList\":[{\"id\":\"m9\",\"name\":\"最近\"}]}");
        main = openLink("target=none");
        // Sharing the recordNegotiationOrder target with the main screen is what starts the picker
        // from it.
        main.doShareData(Collections.singletonMap("target", "recordNegotiationOrder"));
        pickerIntent = started(GeneralSelectMemberActivity.class);
        GeneralSelectMemberActivity picker = launch(GeneralSelectMemberActivity.class, pickerIntent);
        RecyclerView list = picker.findViewById(R.id.rv_viplist);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        return picker;
    }

    /**
     * Finishing is awaited because some picks pass through other screens first. Only after it are
     * the result code and the selectedMember extra read.
     */
    private static void assertPicked(GeneralSelectMemberActivity picker, String memberId) {
        Await.until(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SingleVipBean picked = shadowOf(picker).getResultIntent().getParcelableExtra("selectedMember");
        assertEquals(memberId, picked.getId());
    }
}
