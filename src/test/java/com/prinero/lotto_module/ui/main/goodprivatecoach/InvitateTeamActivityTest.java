/*
 * Covers the match-team invitation on three screens that share one sign-up record. The invite
 * screen is filled from a picked member or typed in by hand, and it checks name, ID number and
 * phone before anything is sent. The team screen loads the coach record, shows the phone and ID
 * number masked, claims gifts by type, and invites either the pre-filled member or a newly picked
 * one. The teammate screen can cancel a pending team and then reopens the team screen. Each test
 * checks the JSON body of the request it caused.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleVipBean;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean;
import com.prinero.lotto_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity;
import com.prinero.lotto_module.ui.main.mine.fitness_match_result.TeammateMatchActivity;
import com.prinero.lotto_module.ui.main.mine.fitness_team.FitnessTeamActivity;
import com.prinero.lotto_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InvitateTeamActivityTest extends LottoJobTestCase {
    /**
     * Coach record with shStatus 2 and an attached member "m1". The team and teammate screens fill
     * their views from it.
     */
    private static final String INFO = "{\"enterId\":\"e1\",\"enterQualityCoachVo\":{\"cpName\":\"王教练\","
            + "\"cpIdcard\":\"330102199001011234\",\"cpPhone\":\"13812345678\",\"shStatus\":2,\"payNo\":\"NO.8\","
            + "\"picGroupList\":[[\"http://img.example/c1.jpg\"]]},"
            + "\"sendUserEnterMemberVo\":{\"memberId\":\"m1\",\"name\":\"Lily\",\"idcard\":\"330102199202021234\","
            + "\"phone\":\"13900000000\"}}";
    /**
     * Four %d slots fill, in order, giftId, coachGiftId, name and giftType. isSend is always 0, so
     * every gift starts unclaimed.
     */
    private static final String GIFT = "{\"giftId\":\"g%d\",\"enterId\":\"e1\",\"coachGiftId\":\"cg%d\",\"name\":\"礼品%d\","
            + "\"goodsDesc\":\"一份\",\"giftType\":%d,\"isSend\":0}";

    @Test
    public void theCoachInvitesAPickedMemberIntoHisMatchTeam() throws Exception {
        loginCoach();
        server.ok("/cpenter/sendMmeberCp", "null");
        LottoMainActivity main = Robolectric.setupActivity(LottoMainActivity.class);
        // Routing the FITNESS_TEAM tag with status 201 and enterId e1 starts InvitateTeamActivity.
        // The test builds that activity from the started intent.
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.FITNESS_TEAM,
                "{\"status\":201,\"enterId\":\"e1\"}", main.getLifecycle(), null);
        InvitateTeamActivity invite = Robolectric.buildActivity(InvitateTeamActivity.class,
                nextStarted(main, InvitateTeamActivity.class)).setup().get();

        invite.findViewById(R.id.ll_selectvip).performClick();
        Intent pick = shadowOf(invite).getNextStartedActivity();
        SingleVipBean member = new SingleVipBean();
        member.setId("m1");
        member.setName("Lily");
        member.setPhone("13900000000");
        member.setIdcard("330102199202021234");
        // The member picker returns a SingleVipBean under "selectedMember", and the screen copies
        // it into the form fields.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedMember", member));
        assertEquals("Lily", ((EditText) invite.findViewById(R.id.et_name)).getText().toString());

        invite.findViewById(R.id.tv_invitate).performClick();
        // The request carries enterId and status from the routing data, and the other fields from
        // the picked member.
        JSONObject sent = body(request("/cpenter/sendMmeberCp"));
        assertEquals("e1", sent.getString("enterId"));
        assertEquals("m1", sent.getString("memberId"));
        assertEquals("Lily", sent.getString("name"));
        assertEquals("13900000000", sent.getString("phone"));
        assertEquals("330102199202021234", sent.getString("idcard"));
        assertEquals("201", sent.getString("status"));
    }

    @Test
    public void anInvitationNeedsNameIdNumberAndAValidPhone() throws Exception {
        loginCoach();
        // Only enterId is passed here, so every field starts empty and must be typed in.
        Intent intent = new Intent(app, InvitateTeamActivity.class).putExtra("enterId", "e1");
        InvitateTeamActivity invite = Robolectric.buildActivity(InvitateTeamActivity.class, intent).setup().get();
        ((EditText) invite.findViewById(R.id.et_name)).setText("Lily");
        invite.findViewById(R.id.tv_invitate).performClick();
        // With a name but no ID number, the first missing field (the ID number) is reported by a
        // toast.
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) invite.findViewById(R.id.et_id)).setText("330102199202021234");
        ((EditText) invite.findViewById(R.id.et_mobile)).setText("12345");
        invite.findViewById(R.id.tv_invitate).performClick();
        // "12345" fails the phone check once the ID number is present.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither failed check may reach the server.
        assertFalse(received("/cpenter/sendMmeberCp"));
    }

    @Test
    public void theTeamPageShowsTheCoachMaskedClaimsGiftsAndInvitesTheStudent() throws Exception {
        loginCoach();
        server.ok("/cpenter/getenterQuality", INFO);
        // Gift 1 has giftType 1 and is claimed directly. Gift 2 has giftType 2 and needs an
        // address first.
        server.ok("/cpenter/cp/ss/selectGif", "[" + String.format(GIFT, 1, 1, 1, 1) + "," + String.format(GIFT, 2, 2, 2, 2) + "]");
        server.ok("/cpenter/getCoachGiftInfo", "{}");
        server.ok("/cpenter/sendMmeberCp", "null");
        Intent intent = new Intent(app, FitnessTeamActivity.class).putExtra("fitness_sign_info", sign(201));
        FitnessTeamActivity team = Robolectric.buildActivity(FitnessTeamActivity.class, intent).setup().get();

        // The first load sends the enterId and memberId taken from the sign bean.
        JSONObject ids = body(request("/cpenter/getenterQuality"));
        assertEquals("e1", ids.getString("enterId"));
        assertEquals("m1", ids.getString("memberId"));
        // The phone keeps its first three and last four digits: 13812345678 becomes 138****5678.
        // The view fills after the response arrives, hence the wait.
        Await.until(() -> "手机号码:138****5678".equals(text(team.getWindow().getDecorView(), R.id.tv_phone)));
        // The ID number keeps its first four and last four characters, and the ten in between
        // become stars.
        assertEquals("身份证号码:3301**********1234", text(team.getWindow().getDecorView(), R.id.tv_id_card));
        // shStatus 2 gives this label, and the trailing space is part of the text the assertion
        // needs.
        assertEquals("已审核通过 ", text(team.getWindow().getDecorView(), R.id.tv_certification));
        // The student field is pre-filled from the member part of the coach record.
        assertEquals("Lily", ((EditText) team.findViewById(R.id.et_student_name)).getText().toString());

        RecyclerView gifts = team.findViewById(R.id.gift_rcv);
        View first = row(gifts, 0);
        assertEquals("去领取", text(first, R.id.btn_receive));
        first.findViewById(R.id.btn_receive).performClick();
        JSONObject take = body(request("/cpenter/getCoachGiftInfo"));
        assertEquals("g1", take.getString("giftId"));
        assertEquals(1, take.getInt("giftType"));
        // After a successful claim, the row's button switches to the claimed text.
        Await.until(() -> "已领取".equals(text(row(gifts, 0), R.id.btn_receive)));
        row(gifts, 1).findViewById(R.id.btn_receive).performClick();
        // A type-2 gift opens the address screen with its coachGiftId ("cg2"), not its giftId.
        assertEquals("cg2", nextStarted(team, FitnessGiftAddressActivity.class).getStringExtra("gift_id"));

        team.findViewById(R.id.btn_commit).performClick();
        JSONObject invite = body(request("/cpenter/sendMmeberCp"));
        assertEquals("e1", invite.getString("enterId"));
        assertEquals("m1", invite.getString("memberId"));
        assertEquals("13900000000", invite.getString("phone"));
        // status is the one in the sign bean (201).
        assertEquals(201, invite.getInt("status"));
    }

    @Test
    public void aMemberPickedOnTheTeamPageIsTheOneInvited() throws Exception {
        loginCoach();
        server.ok("/cpenter/getenterQuality", INFO);
        server.ok("/cpenter/cp/ss/selectGif", "[]");
        server.ok("/cpenter/sendMmeberCp", "null");
        Intent intent = new Intent(app, FitnessTeamActivity.class).putExtra("fitness_sign_info", sign(201));
        FitnessTeamActivity team = Robolectric.buildActivity(FitnessTeamActivity.class, intent).setup().get();
        // The test waits until the pre-fill has happened, so the record's member cannot overwrite
        // the member picked next.
        Await.until(() -> "Lily".equals(((EditText) team.findViewById(R.id.et_student_name)).getText().toString()));

        team.findViewById(R.id.iv_student_icon).performClick();
        SingleVipBean member = new SingleVipBean();
        member.setId("m2");
        member.setName("Tom");
        member.setPhone("13700000000");
        member.setIdcard("330102199303031234");
        // The newly picked member replaces the pre-filled one, and the next invite sends the new
        // member's fields.
        shadowOf(team).receiveResult(shadowOf(team).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectedMember", member));
        team.findViewById(R.id.btn_commit).performClick();
        JSONObject invite = body(request("/cpenter/sendMmeberCp"));
        assertEquals("m2", invite.getString("memberId"));
        assertEquals("Tom", invite.getString("name"));
        assertEquals("13700000000", invite.getString("phone"));
    }

    @Test
    public void aTeammateWaitingForTheStudentCanCancelTheTeam() throws Exception {
        loginCoach();
        server.ok("/cpenter/getenterQuality", INFO);
        server.ok("/cpenter/cp/ss/selectGif", "[]");
        server.ok("/cpenter/updateEnterStatus", "null");
        Intent intent = new Intent(app, TeammateMatchActivity.class).putExtra("fitness_sign_info", sign(202))
                .putExtra("match_status", TeammateMatchActivity.MATCH_PROCESSING);
        TeammateMatchActivity teammate = Robolectric.buildActivity(TeammateMatchActivity.class, intent).setup().get();
        assertEquals("配对中，等待学员确认", text(teammate.getWindow().getDecorView(), R.id.tv_match_result));
        Await.until(() -> "Lily".equals(text(teammate.getWindow().getDecorView(), R.id.tv_member_name)));
        // An empty gift list hides the gift block.
        Await.until(() -> teammate.findViewById(R.id.cl_gift).getVisibility() == View.GONE);

        teammate.findViewById(R.id.btn_match).performClick();
        // Cancelling needs the confirm button of the dialog that btn_match shows.
        ShadowDialog.getLatestDialog().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        JSONObject cancel = body(request("/cpenter/updateEnterStatus"));
        assertEquals("e1", cancel.getString("enterId"));
        assertEquals("m1", cancel.getString("memberId"));
        // A cancel is sent as status 204 for the same enterId and memberId.
        assertEquals(204, cancel.getInt("status"));
        // After cancelling, the team screen is reopened with the enterId and the promotionId taken
        // from the sign bean.
        Intent next = nextStarted(teammate, FitnessTeamActivity.class);
        assertEquals("e1", next.getStringExtra("enterId"));
        assertEquals("p1", next.getStringExtra("promotionId"));
    }

    /**
     * Builds the sign record the screens read: enterId "e1", memberId "m1", promotionId "p1", and
     * the given status.
     */
    private static FitnessSignBean sign(int status) {
        return new FitnessSignBean("a1", "杭州赛区", null, null, "e1", "m1", "99", "p1", "精选私教赛", null, status, null);
    }
}
