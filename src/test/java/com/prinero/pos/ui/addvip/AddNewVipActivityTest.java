package com.prinero.pos.ui.addvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.widget.TagGroup;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.bean.PosVipBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class AddNewVipActivityTest extends PosTestCase {

    @Test
    public void registersTheNewMemberAndHandsItToTheBasicsScreen() throws Exception {
        loginClub("1");
        server.ok("/coach/side/fuzzy/user/fitneslist", "{\"records\":[{\"fitnessName\":\"增肌\",\"isDefault\":1},"
                + "{\"fitnessName\":\"拉伸\",\"isDefault\":0}]}");
        server.ok("/coach/side/fuzzy/user/userSaveOrUpdate", "{\"memberId\":\"n1\",\"name\":\"王五\",\"gender\":1,"
                + "\"birthday\":\"2000-01-01\",\"age\":25}");
        AddNewVipActivity activity = open();

        assertEquals("20", request("/coach/side/fuzzy/user/fitneslist").getRequestUrl().queryParameter("pageSize"));
        TagGroup tags = activity.findViewById(R.id.tag_group_fittype);
        Await.until(() -> tags.getChildCount() == 3);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("增肌", activity.getSelTagList().get(0));
        ((ViewGroup) tags.getChildAt(1)).getChildAt(0).performClick();

        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        activity.findViewById(R.id.tv_gender).performClick();
        confirmPicker();
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());
        activity.findViewById(R.id.tv_birth).performClick();
        confirmPicker();
        assertEquals("2000-01-01", ((TextView) activity.findViewById(R.id.tv_birth)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_addnewvip).isEnabled());
        activity.findViewById(R.id.btn_addnewvip).performClick();

        RecordedRequest request = request("/coach/side/fuzzy/user/userSaveOrUpdate");
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("王五", body.getString("name"));
        assertEquals(1, body.getInt("gender"));
        assertEquals("13800000001", body.getString("phone"));
        assertEquals("2000-01-01", body.getString("birthday"));
        assertEquals(1, body.getInt("coachType"));
        assertEquals("增肌\u0001拉伸", body.getString("fitnessType"));
        Await.until(activity::isFinishing);
        Intent addVip = nextStarted();
        assertEquals(AddVipActivity.class.getName(), addVip.getComponent().getClassName());
        PosVipBean member = addVip.getBundleExtra("posBundle").getParcelable("resultBean");
        assertEquals("n1", member.getMemberId());
    }

    @Test
    public void aNameOtherThanLettersOrChineseOrABadPhoneIsRefusedBeforeSending() throws Exception {
        loginClub("1");
        server.ok("/coach/side/fuzzy/user/fitneslist", "{\"records\":[]}");
        AddNewVipActivity activity = open();
        activity.findViewById(R.id.tv_gender).performClick();
        confirmPicker();

        ((EditText) activity.findViewById(R.id.et_name)).setText("王5");
        activity.findViewById(R.id.btn_addnewvip).performClick();
        assertEquals("姓名只能是英文或中文", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380000");
        activity.findViewById(R.id.btn_addnewvip).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(server.received("/coach/side/fuzzy/user/userSaveOrUpdate"));
    }

    /** The club member list's add button opens the form through its route for role code 1. */
    private AddNewVipActivity open() {
        ARouter.getInstance().build("/pos/addnewvip").navigation();
        Intent intent = nextStarted();
        return Robolectric.buildActivity(AddNewVipActivity.class, intent).setup().get();
    }

    /** Presses the confirm button of the picker at the bottom: the wheels keep their first choice. */
    private static void confirmPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }
}
