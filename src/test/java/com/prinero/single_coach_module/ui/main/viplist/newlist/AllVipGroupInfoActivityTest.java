/*
 * Checks the member-group (tag) screens: the group list, creating a group, editing or deleting
 * one, and the group-name rules. Group creation runs as a chain of activities, each built from the
 * intent the previous one started: the list starts the save screen, the save screen starts the
 * name screen and the member picker, and their results come back into the save screen's views. The
 * tests then read the save request body to confirm what is sent to the server: the name, the
 * member ids and, when editing, the group id. Every test opens the list through the member tab's
 * entry, with type 2.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.NewSingleVipDtailActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Member groups (tags): create one with its name and members, edit or delete one. */
public class AllVipGroupInfoActivityTest extends SingleTestCase {

    /**
     * Path of the group list; it answers with a "dataList" of groups.
     */
    static final String GROUPS = "/aloneCoachMember/memberGroupList";
    /**
     * Path of one group's members, requested with its groupId when an existing group is opened.
     */
    static final String GROUP_MEMBERS = "/aloneCoachMember/oneGroupMemberList";
    /**
     * Path of all members offered by the picker when members are added to a group.
     */
    static final String ALL_MEMBERS = "/aloneCoachMember/manageGroupMemberList";
    /**
     * Path used both to create and to update a group; a request without groupId creates one.
     */
    static final String SAVE = "/aloneCoachMember/saveMemberGroup";
    /**
     * Path of group deletion, which takes the groupId as a query parameter.
     */
    static final String DELETE = "/aloneCoachMember/delMemberGroup";

    @Test
    public void aNewGroupGetsItsNameAndMembersAndIsSaved() throws Exception {
        loginSingleCoach();
        answerGroups();
        server.ok(ALL_MEMBERS, "{\"records\":[{\"id\":\"m1\",\"name\":\"安安\"},{\"id\":\"m2\",\"name\":\"阿宝\"}]}");
        server.ok(SAVE, "{}");
        AllVipGroupInfoActivity groups = openGroups();
        RecyclerView list = groups.findViewById(R.id.rv_group);
        // The row title joins the group name with its memberCount in brackets, so "周末" with count
        // 2 shows "周末(2)".
        assertEquals("周末(2)", text(row(list, 0), R.id.tv_group_name));
        // The member names are shown joined by commas with no spaces.
        assertEquals("张三,李四", text(row(list, 0), R.id.tv_group_member));

        groups.findViewById(R.id.lin_newgroup).performClick();
        SaveOrUdateGroupActivity group = launch(nextStarted(groups, SaveOrUdateGroupActivity.class), SaveOrUdateGroupActivity.class);
        group.findViewById(R.id.tv_tag).performClick();
        NewVipGroupActivity name = launch(nextStarted(group, NewVipGroupActivity.class), NewVipGroupActivity.class);
        ((EditText) name.findViewById(R.id.et_title)).setText("晨练");
        // Confirming a valid name finishes the name screen, and the name comes back into the save
        // screen's tag field.
        name.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(name.isFinishing());
        assertEquals("晨练", text(group.getWindow().getDecorView(), R.id.tv_tag));

        group.findViewById(R.id.lin_add_groupvip).performClick();
        VipGroupSelectMemberActivity pick = launch(nextStarted(group, VipGroupSelectMemberActivity.class), VipGroupSelectMemberActivity.class);
        // The picker loads all members on start; the request is consumed before its list is read.
        request(ALL_MEMBERS);
        RecyclerView members = pick.findViewById(R.id.rv_vip);
        // The second row is read first so that both members are loaded before the first one is
        // tapped.
        row(members, 1);
        row(members, 0).findViewById(R.id.item_click).performClick();
        ShadowLooper.idleMainLooper();
        // The confirm button counts the picked members, so one pick shows "完成(1)".
        assertEquals("完成(1)", text(pick.getWindow().getDecorView(), R.id.tv_add));
        pick.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        // The save screen's header shows the member count in full-width brackets once the picker
        // returns.
        assertEquals("标签成员（1）", text(group.getWindow().getDecorView(), R.id.tv_num));

        group.findViewById(R.id.tv_right).performClick();
        JSONObject saved = body(request(SAVE));
        assertEquals("晨练", saved.getString("groupName"));
        assertEquals("m1", saved.getJSONArray("memberIds").getString(0));
        // A new group is saved without a groupId.
        assertFalse(saved.has("groupId"));
        Await.until(group::isFinishing);
    }

    @Test
    public void anEditedGroupAsksToBeSavedOnLeavingAndItsMembersOpenTheirDetails() throws Exception {
        loginSingleCoach();
        answerGroups();
        server.ok(GROUP_MEMBERS, "{\"records\":[{\"id\":\"m3\",\"name\":\"张三\"},{\"id\":\"m4\",\"name\":\"李四\"}]}");
        server.ok(SAVE, "{}");
        AllVipGroupInfoActivity groups = openGroups();
        row(groups.findViewById(R.id.rv_group), 0).findViewById(R.id.item_click).performClick();
        Intent open = nextStarted(groups, SaveOrUdateGroupActivity.class);
        // Opening an existing group passes its id, and the save screen uses it to load that
        // group's members.
        assertEquals("g1", open.getStringExtra("groupId"));
        SaveOrUdateGroupActivity group = launch(open, SaveOrUdateGroupActivity.class);
        assertEquals("g1", body(request(GROUP_MEMBERS)).getString("groupId"));
        RecyclerView members = group.findViewById(R.id.rv_group);
        row(members, 1);

        // Deleting a member row only changes the local list, so the count drops from 2 to 1 before
        // anything is saved.
        row(members, 0).findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("标签成员（1）", text(group.getWindow().getDecorView(), R.id.tv_num));
        // Leaving after a change shows a confirm dialog, and confirming sends the save with the
        // edited members.
        group.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        JSONObject saved = body(request(SAVE));
        assertEquals("g1", saved.getString("groupId"));
        assertEquals("周末", saved.getString("groupName"));
        JSONArray ids = saved.getJSONArray("memberIds");
        assertEquals(1, ids.length());
        // Only m4 is left after m3 was removed from the first row.
        assertEquals("m4", ids.getString(0));

        // Opened from the member tab, a group's member opens the member's details.
        row(members, 0).findViewById(R.id.lin_item).performClick();
        assertEquals("m4", nextStarted(group, NewSingleVipDtailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aGroupIsDeletedAndAGroupNameIsOneToFourCharacters() throws Exception {
        loginSingleCoach();
        answerGroups();
        server.ok(DELETE, "{}");
        AllVipGroupInfoActivity groups = openGroups();
        row(groups.findViewById(R.id.rv_group), 0).findViewById(R.id.tv_delete).performClick();
        // The delete call carries the id of the tapped group, and the group list is then requested
        // again.
        assertEquals("g1", query(request(DELETE), "groupId"));
        request(GROUPS);

        NewVipGroupActivity name = launch(new Intent(app, NewVipGroupActivity.class), NewVipGroupActivity.class);
        EditText title = name.findViewById(R.id.et_title);
        // A name of only spaces counts as empty, so the input is checked after trimming.
        title.setText("  ");
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("标签名称不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters go past the four-character limit; after either error the screen stays
        // open.
        title.setText("周末早晨班");
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("标签名称长度不能大于4", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    private void answerGroups() {
        server.ok(GROUPS, "{\"dataList\":[{\"groupId\":\"g1\",\"groupName\":\"周末\",\"memberCount\":2,"
                + "\"names\":[\"张三\",\"李四\"]}]}");
    }

    /** The groups as the member tab's entry opens them (from the member list, type 2). */
    private AllVipGroupInfoActivity openGroups() throws Exception {
        // Type 2 is the member tab's entry; it decides that tapping a group member opens that
        // member's details.
        AllVipGroupInfoActivity groups = launch(SingleBuildIntentUtils.allVipGroupInfo(app, 2), AllVipGroupInfoActivity.class);
        request(GROUPS);
        // Reading the first row waits until the group list has been bound.
        row(groups.findViewById(R.id.rv_group), 0);
        return groups;
    }

    /**
     * Builds and sets up the screen from a given intent, usually the one the previous screen
     * started.
     */
    private static <T extends android.app.Activity> T launch(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
