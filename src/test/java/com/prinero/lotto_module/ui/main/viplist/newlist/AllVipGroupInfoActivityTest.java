/*
 * Drives the member-tag screens against a stubbed server. The tag list loads from GROUPS. A new
 * tag gets its name in NewVipGroupActivity and its members from VipGroupSelectMemberActivity, then
 * is posted to SAVE. An existing tag opened from the list loads GROUP_MEMBERS and asks for
 * confirmation to save edits on leaving, and a delete from the list posts DELETE. Each test stubs
 * its answers with server.ok before the first screen opens, because openTags waits for the single
 * GROUPS row. Screens opened by a click are launched from the intent that click started, so each
 * step can check the extras handed on before driving the next screen.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Member tags (groups): create one with its name and members, edit or delete one. */
public class AllVipGroupInfoActivityTest extends CoachAppTestCase {

    /**
     * Server paths the tests stub and inspect: GROUPS feeds the tag list, GROUP_MEMBERS one tag's
     * members, ALL_MEMBERS the member picker, and SAVE and DELETE the two changes.
     */
    static final String GROUPS = "/aloneCoachMember/memberGroupList";
    static final String GROUP_MEMBERS = "/aloneCoachMember/oneGroupMemberList";
    static final String ALL_MEMBERS = "/aloneCoachMember/manageGroupMemberList";
    static final String SAVE = "/aloneCoachMember/saveMemberGroup";
    static final String DELETE = "/aloneCoachMember/delMemberGroup";

    /**
     * A new tag has no groupId, so a SAVE body with groupName and memberIds but no groupId is what
     * marks a create rather than an edit.
     */
    @Test
    public void aNewTagGetsItsNameAndMembersAndIsSaved() throws Exception {
        loginLotto();
        answerGroups();
        server.ok(ALL_MEMBERS, "{\"records\":[{\"id\":\"m1\",\"name\":\"安安\"},{\"id\":\"m2\",\"name\":\"阿宝\"}]}");
        server.ok(SAVE, "{}");
        AllVipGroupInfoActivity tags = openTags();
        RecyclerView groups = tags.findViewById(R.id.rv_group);
        // The row title joins groupName with memberCount, so the stub's "周末" and 2 read "周末(2)",
        // and the names array is joined with a comma.
        assertEquals("周末(2)", text(groups.getChildAt(0), R.id.tv_group_name));
        assertEquals("张三,李四", text(groups.getChildAt(0), R.id.tv_group_member));

        tags.findViewById(R.id.lin_newgroup).performClick();
        SaveOrUdateGroupActivity tag = launch(SaveOrUdateGroupActivity.class, started(SaveOrUdateGroupActivity.class));
        tag.findViewById(R.id.tv_tag).performClick();
        NewVipGroupActivity name = launch(NewVipGroupActivity.class, started(NewVipGroupActivity.class));
        ((EditText) name.findViewById(R.id.et_title)).setText("晨练");
        name.findViewById(R.id.tv_right).performClick();
        // Running the main looper carries out the work posted by the confirm click before the name
        // screen's finish and the tag label are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(name.isFinishing());
        assertEquals("晨练", text(tag.getWindow().getDecorView(), R.id.tv_tag));

        tag.findViewById(R.id.lin_add_groupvip).performClick();
        VipGroupSelectMemberActivity pick = launch(VipGroupSelectMemberActivity.class, started(VipGroupSelectMemberActivity.class));
        // The picker asks for all members in a single page of 900, so no paging is driven here.
        assertEquals("900", body(request(ALL_MEMBERS)).getString("pageSize"));
        RecyclerView members = pick.findViewById(R.id.rv_vip);
        // Rows exist only once the ALL_MEMBERS answer is bound, hence the wait for both stubbed
        // members rather than an immediate check.
        Await.until(() -> members.getChildCount() == 2);
        members.getChildAt(0).findViewById(R.id.item_click).performClick();
        ShadowLooper.idleMainLooper();
        // One checked member puts the count into the confirm button as "完成(1)". Confirming hands
        // the selection back, so the tag screen then counts 1 member.
        assertEquals("完成(1)", text(pick.getWindow().getDecorView(), R.id.tv_add));
        pick.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("标签成员（1）", text(tag.getWindow().getDecorView(), R.id.tv_num));

        tag.findViewById(R.id.tv_right).performClick();
        JSONObject saved = body(request(SAVE));
        assertEquals("晨练", saved.getString("groupName"));
        assertEquals("m1", saved.getJSONArray("memberIds").getString(0));
        // The missing groupId separates creating from editing; the edit test below expects g1 in
        // the same body.
        assertFalse(saved.has("groupId"));
        // The screen closes only after the SAVE answer, so closing is awaited rather than asserted
        // at once.
        Await.until(tag::isFinishing);
    }

    /**
     * Removing a member changes only the local list. The save happens on leaving, once the dialog
     * is confirmed, and sends the full remaining member list.
     */
    @Test
    public void anEditedTagAsksToBeSavedOnLeavingAndItsMembersOpenTheirDetails() throws Exception {
        loginLotto();
        answerGroups();
        server.ok(GROUP_MEMBERS, "{\"records\":[{\"id\":\"m3\",\"name\":\"张三\"},{\"id\":\"m4\",\"name\":\"李四\"}]}");
        server.ok(SAVE, "{}");
        AllVipGroupInfoActivity tags = openTags();
        ((RecyclerView) tags.findViewById(R.id.rv_group)).getChildAt(0).findViewById(R.id.item_click).performClick();
        // The list row passes its groupId as an extra, and the tag screen sends it back as the
        // GROUP_MEMBERS query.
        Intent open = started(SaveOrUdateGroupActivity.class);
        assertEquals("g1", open.getStringExtra("groupId"));
        SaveOrUdateGroupActivity tag = launch(SaveOrUdateGroupActivity.class, open);
        JSONObject query = body(request(GROUP_MEMBERS));
        assertEquals("g1", query.getString("groupId"));
        RecyclerView members = tag.findViewById(R.id.rv_group);
        Await.until(() -> members.getChildCount() == 2);

        // Removing the first of two members, m3, leaves m4, so the header reads "标签成员（1）".
        members.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("标签成员（1）", text(tag.getWindow().getDecorView(), R.id.tv_num));
        // Leaving with an edited member list raises a confirm dialog, and confirming it is what
        // posts SAVE.
        tag.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        JSONObject saved = body(request(SAVE));
        assertEquals("g1", saved.getString("groupId"));
        // groupName keeps the list row's "周末" because the name was not edited.
        assertEquals("周末", saved.getString("groupName"));
        JSONArray ids = saved.getJSONArray("memberIds");
        // memberIds carries the whole remaining set rather than the removed id: one entry, m4.
        assertEquals(1, ids.length());
        assertEquals("m4", ids.getString(0));

        // From the member tab, a tag's member opens the member's details.
        members.getChildAt(0).findViewById(R.id.lin_item).performClick();
        // After the removal, row 0 holds m4, the id expected in the detail screen's memberId
        // extra.
        assertEquals("m4", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
    }

    /**
     * A delete from the list sends groupId as a URL query parameter rather than in a body. The
     * name screen refuses blank names and names over four characters.
     */
    @Test
    public void aTagIsDeletedAndATagNameIsOneToFourCharacters() throws Exception {
        loginLotto();
        answerGroups();
        server.ok(DELETE, "{}");
        AllVipGroupInfoActivity tags = openTags();
        ((RecyclerView) tags.findViewById(R.id.rv_group)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals("g1", request(DELETE).getRequestUrl().queryParameter("groupId"));
        // This second GROUPS request is the reload after the delete; the first was read inside
        // openTags.
        request(GROUPS);

        // The name screen is launched on its own, outside the tag flow, to check its input rules.
        NewVipGroupActivity name = launch(NewVipGroupActivity.class, new Intent(app, NewVipGroupActivity.class));
        EditText title = name.findViewById(R.id.et_title);
        // Spaces alone count as empty and give the "标签名称不能为空" toast.
        title.setText("  ");
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("标签名称不能为空", ShadowToast.getTextOfLatestToast());
        // Four characters keep the rel_disable marker hidden. A fifth character shows it, and
        // confirming is then refused with a toast, so the screen stays open.
        title.setText("周末早晨");
        assertEquals(View.GONE, name.findViewById(R.id.rel_disable).getVisibility());
        title.setText("周末早晨班");
        assertEquals(View.VISIBLE, name.findViewById(R.id.rel_disable).getVisibility());
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("标签名称长度不能大于4", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    /**
     * One tag, g1, with two named members; every test here relies on it being the only row, which
     * openTags waits for.
     */
    private void answerGroups() {
        server.ok(GROUPS, "{\"dataList\":[{\"groupId\":\"g1\",\"groupName\":\"周末\",\"memberCount\":2,"
                + "\"names\":[\"张三\",\"李四\"]}]}");
    }

    /** The tags as the member tab's entry opens them (from the member list, type 2). */
    private AllVipGroupInfoActivity openTags() throws Exception {
        // fromType 2 is the value the member tab passes when it opens this list, as
        // SingleVipGroupByLetterFragmentTest checks.
        AllVipGroupInfoActivity tags = launch(AllVipGroupInfoActivity.class,
                new Intent(app, AllVipGroupInfoActivity.class).putExtra("fromType", 2));
        // The GROUPS request is read before the wait, so callers start with the first list load
        // already taken.
        request(GROUPS);
        RecyclerView groups = tags.findViewById(R.id.rv_group);
        Await.until(() -> groups.getChildCount() == 1);
        return tags;
    }
}
