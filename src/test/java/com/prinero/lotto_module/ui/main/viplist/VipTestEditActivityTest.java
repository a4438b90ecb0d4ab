/*
 * Covers the screen that confirms a member's basics before a body test, reached by its route with
 * a PosVipBean that open builds. Pressing sure posts the member's fields and then starts the POS
 * test tool, which must resolve to PosTestActivity and find the member in the report pool. A
 * birthday that makes the member younger than 16 first raises a dialog, and only its positive
 * button lets the save go out. The reminder test reads the member's interval and posts the edited
 * value back.
 */
package com.prinero.lotto_module.ui.main.viplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.util.IntentUtils;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.pos.bean.PosVipBean;
import com.prinero.pos.bean.ReportPoolFactory;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Confirming a member's basics before a body test, and his test reminder. */
public class VipTestEditActivityTest extends CoachAppTestCase {

    static final String SAVE = "/coach/side/fuzzy/user/userSaveOrUpdate";
    static final String REMIND = "/coach/side/fuzzy/getUserAlertStatus";
    static final String SAVE_REMIND = "/coach/side/fuzzy/saveUserAlertStatus";

    @Test
    public void confirmedBasicsAreSavedAndTheTestToolOpensOnTheMember() throws Exception {
        loginLotto();
        server.ok(SAVE, "\"ok\"");
        VipTestEditActivity activity = open("1990-05-01");

        activity.findViewById(R.id.btn_addvip_sure).performClick();
        JSONObject saved = body(request(SAVE));
        assertEquals("m1", saved.getString("memberId"));
        assertEquals("张三", saved.getString("name"));
        assertEquals("1990-05-01", saved.getString("birthday"));
        // Height and weight go out in different forms: 172 as a number, 65.5 as a string.
        assertEquals(172, saved.getInt("height"));
        assertEquals("65.5", saved.getString("weight"));
        Intent[] next = new Intent[1];
        // Each check takes the next started activity, so any screen started before the test tool
        // is passed over until its action appears.
        Await.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && IntentUtils.ACTION_INTENT_POS_Test_ACTIVITY.equals(next[0].getAction()));
        Intent tool = next[0];
        // The tool is told it was opened from the report-result button.
        assertEquals(PosTestActivity.Companion.getFROM_REPORTRESULT_BTN(), tool.getIntExtra(PosTestActivity.Companion.getFROMTYPE(), -1));
        // Resolving the action through the package manager checks that it lands on
        // PosTestActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(tool, 0);
        assertEquals(PosTestActivity.class.getName(), target.activityInfo.name);
        // The report pool holds the confirmed member, m1, for the tool.
        assertEquals("m1", ReportPoolFactory.Companion.builder().create().getAddVipBean().getMemberId());
    }

    @Test
    public void aMemberUnder16IsTestedAs16OnlyOnceTheCoachAgrees() throws Exception {
        loginLotto();
        server.ok(SAVE, "\"ok\"");
        // A birthday ten years back gives an age of 10, under 16, while the age field stays 34;
        // the member born in 1990 gets no dialog, so the birthday is what raises it.
        VipTestEditActivity activity = open((Calendar.getInstance().get(Calendar.YEAR) - 10) + "-05-01");

        activity.findViewById(R.id.btn_addvip_sure).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining sends nothing, and pressing sure again raises the dialog anew.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(received(SAVE));
        activity.findViewById(R.id.btn_addvip_sure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("m1", body(request(SAVE)).getString("memberId"));
    }

    @Test
    public void theTestReminderIsReadAndSaved() throws Exception {
        loginLotto();
        server.ok(REMIND, "{\"intervalDay\":\"30\",\"isStart\":1}");
        server.ok(SAVE_REMIND, "{}");
        VipTestEditActivity activity = open("1990-05-01");

        activity.findViewById(R.id.tv_postest_remind).performClick();
        assertEquals("m1", body(request(REMIND)).getString("userId"));
        // Waits for a dialog that holds et_day, whose value comes from the read response.
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.prinero.pos.R.id.et_day) != null);
        Dialog remind = ShadowDialog.getLatestDialog();
        EditText days = remind.findViewById(com.prinero.pos.R.id.et_day);
        assertEquals("30", days.getText().toString());
        days.setText("45");
        remind.findViewById(com.prinero.pos.R.id.tv_confirm).performClick();
        JSONObject saved = body(request(SAVE_REMIND));
        assertEquals("m1", saved.getString("userId"));
        assertEquals("45", saved.getString("intervalDay"));
        // isStart 1 is carried over from the read, since only the days were changed.
        assertEquals("1", saved.getString("isStart"));
        Await.until(() -> "消息提醒设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the screen by its route with the member the report's "go test" bridge hands over. */
    private VipTestEditActivity open(String birthday) {
        // Age 34, height and weight are fixed; only the birthday varies between tests.
        PosVipBean member = new PosVipBean();
        member.setMemberId("m1");
        member.setName("张三");
        member.setGender(1);
        member.setBirthday(birthday);
        member.setAge(34);
        member.setHeight("172");
        member.setWeight("65.5");
        Bundle bundle = new Bundle();
        bundle.putParcelable("resultBean", member);
        // The route's intent is recorded rather than run, so the screen is launched from it.
        ARouter.getInstance().build("/lotto/singleTest").withBundle("posBundle", bundle).navigation();
        return launch(VipTestEditActivity.class, started(VipTestEditActivity.class));
    }
}
