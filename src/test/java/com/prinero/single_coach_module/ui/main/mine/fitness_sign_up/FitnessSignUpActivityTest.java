/*
 * Tests the qualification form for a match entry, opened the way a match message with status 1
 * opens it through the FITNESS_TEAM router tag. Loading posts the entry and member ids to the
 * quality endpoint. The refused record in REFUSED prefills the form and its review remark.
 * Committing checks the phone length and the certificate picture list before posting the record
 * back.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_sign_up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class FitnessSignUpActivityTest extends SingleTestCase {
    private static final String INFO = "/cpenter/getenterQuality";
    /**
     * A refused record: shStatus 3 and shRemark feed the tip text, status 102 is expected back
     * unchanged on commit, and picGroupList is a list of picture lists.
     */
    private static final String REFUSED = "{\"enterId\":\"e1\",\"enterQualityCoachVo\":{\"cpName\":\"王教练\","
            + "\"cpIdcard\":\"330102199001011234\",\"cpPhone\":\"13800000000\",\"areaName\":\"杭州赛区\",\"status\":102,"
            + "\"shRemark\":\"证书不清晰\",\"shStatus\":3,\"picGroupList\":[[\"http://img.coachapp.example/c1.jpg\"]]},"
            + "\"sendUserEnterMemberVo\":{\"memberId\":\"m1\",\"name\":\"Lily\"}}";

    @Test
    public void aRefusedSignUpIsCorrectedAndSentAgain() throws Exception {
        loginSingleCoach();
        server.ok(INFO, REFUSED);
        server.ok("/cpenter/addCoachQualityRecord", "null");
        FitnessSignUpActivity signUp = openFromMatchMessage();

        RecordedRequest load = request(INFO);
        assertEquals("token-1", load.getHeader("token"));
        JSONObject ids = body(load);
        assertEquals("e1", ids.getString("enterId"));
        assertEquals("m1", ids.getString("memberId"));
        // Polled because the form fills only after the load answer arrives.
        Await.until(() -> "王教练".equals(((EditText) signUp.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("杭州赛区", text(signUp.getWindow().getDecorView(), R.id.tv_address));
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.tv_tips).getVisibility());
        // The tip puts a fixed refusal sentence in front of the remark.
        assertEquals("审核未通过。证书不清晰", text(signUp.getWindow().getDecorView(), R.id.tv_tips));

        ((EditText) signUp.findViewById(R.id.tv_phone)).setText("13900000000");
        ((EditText) signUp.findViewById(R.id.tv_club_value)).setText("星辰健身");
        signUp.findViewById(R.id.btn_commit).performClick();
        JSONObject sent = body(request("/cpenter/addCoachQualityRecord"));
        assertEquals("e1", sent.getString("enterId"));
        assertEquals("m1", sent.getString("memberId"));
        assertEquals("王教练", sent.getString("name"));
        assertEquals("330102199001011234", sent.getString("idcard"));
        assertEquals("13900000000", sent.getString("phone"));
        assertEquals("星辰健身", sent.getString("clubName"));
        assertEquals(102, sent.getInt("status"));
        // Only the phone and club were edited. The name, id card, status and the nested first
        // picture are sent as loaded.
        assertEquals("http://img.coachapp.example/c1.jpg", sent.getJSONArray("picGroupList").getJSONArray(0).getString(0));
        Await.until(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Await.toast("数据提交成功");
    }

    @Test
    public void aShortPhoneNumberOrNoCertificateIsRefusedBeforeSending() throws Exception {
        loginSingleCoach();
        // The same record with an empty picture list, so that the certificate check can fail.
        server.ok(INFO, REFUSED.replace("[[\"http://img.coachapp.example/c1.jpg\"]]", "[]"));
        FitnessSignUpActivity signUp = openFromMatchMessage();
        Await.until(() -> "王教练".equals(((EditText) signUp.findViewById(R.id.tv_name)).getText().toString()));

        ((EditText) signUp.findViewById(R.id.tv_phone)).setText("1390000");
        signUp.findViewById(R.id.btn_commit).performClick();
        // A seven-digit number gets the phone message. Only once the phone has eleven digits does
        // the certificate message appear.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) signUp.findViewById(R.id.tv_phone)).setText("13900000000");
        signUp.findViewById(R.id.btn_commit).performClick();
        assertEquals("请添加资质证书，提交审核不成功", ShadowToast.getTextOfLatestToast());
        // Neither refused commit reaches the server.
        assertFalse(received("/cpenter/addCoachQualityRecord"));
    }

    /** A match message (FITNESS_TEAM, status 1: 待提交报名信息) opens the sign-up of that entry. */
    private FitnessSignUpActivity openFromMatchMessage() {
        // The payload mirrors a match message: status 1 with the entry and member ids that the
        // load request must carry.
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.FITNESS_TEAM,
                "{\"status\":1,\"enterId\":\"e1\",\"memberId\":\"m1\"}", main.getLifecycle(), null);
        Intent intent = nextStarted(main, FitnessSignUpActivity.class);
        return Robolectric.buildActivity(FitnessSignUpActivity.class, intent).setup().get();
    }
}
