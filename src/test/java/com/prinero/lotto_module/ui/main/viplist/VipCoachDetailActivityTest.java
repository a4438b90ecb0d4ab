package com.prinero.lotto_module.ui.main.viplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.widget.TagGroup;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleVipDetailBean;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import okhttp3.HttpUrl;

/** The member profile the body-test tool opens, its edit screen and the custom fitness tags. */
public class VipCoachDetailActivityTest extends CoachAppTestCase {

    static final String MEMBER = "/coach/side/fuzzy/user/userSelect";
    static final String FIT_TYPES = "/coach/side/fuzzy/user/fitneslist";
    static final String SAVE = "/aloneCoachMember/memberAdd";
    static final String ADD_TYPE = "/coach/side/fuzzy/user/fitnesSaveOrUpdate";
    static final String DELETE_TYPE = "/coach/side/fuzzy/user/fitnesDelect";

    @Test
    public void showsTheProfileAndSavesItsEdits() throws Exception {
        loginLotto();
        server.ok(MEMBER, "{\"sideUserId\":\"s1\",\"memberId\":\"m1\",\"name\":\"张三\",\"gender\":1,\"age\":30,"
                + "\"phone\":\"13800000001\",\"birthday\":\"1994-05-01\",\"fitnessType\":\"增肌\\u0001拉伸\"}");
        server.ok(FIT_TYPES, "{\"records\":[{\"fitnessName\":\"增肌\",\"isDefault\":1},"
                + "{\"fitnessName\":\"拉伸\",\"isDefault\":0,\"sideFitnessId\":\"f1\"}]}");
        server.ok(SAVE, "{\"memberId\":\"s1\",\"name\":\"张三丰\"}");
        Bundle single = new Bundle();
        single.putString("id", "s1");
        ARouter.getInstance().build("/lotto/siglevipdetail").withBundle("singleBundle", single).navigation();
        VipCoachDetailActivity detail = launch(VipCoachDetailActivity.class, started(VipCoachDetailActivity.class));

        assertEquals("s1", request(MEMBER).getRequestUrl().queryParameter("memberId"));
        Await.until(() -> "张三".equals(text(detail.findViewById(android.R.id.content), R.id.tv_name)));
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(2, ((TagGroup) detail.findViewById(R.id.tag_group_fittype)).getChildCount());

        detail.findViewById(R.id.ll_detailedit).performClick();
        VipCoachEditActivity edit = launch(VipCoachEditActivity.class, started(VipCoachEditActivity.class));
        assertEquals("20", request(FIT_TYPES).getRequestUrl().queryParameter("pageSize"));
        assertEquals("张三", ((EditText) edit.findViewById(R.id.tv_name)).getText().toString());
        TagGroup types = edit.findViewById(R.id.tag_group_fittype);
        Await.until(() -> types.getChildCount() == 3);
        // 增肌 is unselected; 拉伸 stays.
        tag(types, 0).performClick();
        ((EditText) edit.findViewById(R.id.tv_name)).setText("张三丰");
        edit.findViewById(R.id.tv_editsave).performClick();

        JSONObject saved = body(request(SAVE));
        assertEquals("张三丰", saved.getString("name"));
        assertEquals(1, saved.getInt("gender"));
        assertEquals("13800000001", saved.getString("phone"));
        assertEquals("s1", saved.getString("memberId"));
        assertEquals("拉伸", saved.getString("fitnessType"));
        Await.until(edit::isFinishing);
        assertEquals("s1", started(VipCoachDetailActivity.class).getBundleExtra("singleBundle").getString("id"));
    }

    /**
     * "自定义" opens the custom tags with the coach's own types; what is deleted there is dropped
     * from the member's selection when the tags screen hands back to this module's edit screen.
     */
    @Test
    public void customTagsAreAddedAndDeletedAndTheEditScreenDropsTheDeletedOnes() throws Exception {
        loginLotto();
        server.ok(FIT_TYPES, "{\"records\":[{\"fitnessName\":\"增肌\",\"isDefault\":1},"
                + "{\"fitnessName\":\"拉伸\",\"isDefault\":0,\"sideFitnessId\":\"f1\"},"
                + "{\"fitnessName\":\"瑜伽\",\"isDefault\":0,\"sideFitnessId\":\"f2\"}]}");
        server.ok(DELETE_TYPE, "{}");
        server.ok(ADD_TYPE, "\"f9\"");
        SingleVipDetailBean member = new SingleVipDetailBean();
        member.setSideUserId("s1");
        member.setName("张三");
        member.setGender(1);
        member.setFitnessType("增肌\u0001拉伸");
        Bundle bundle = new Bundle();
        bundle.putSerializable("vipBean", member);
        ARouter.getInstance().build("/lotto/siglevipedit").withBundle("detailBundle", bundle).navigation();
        ActivityController<VipCoachEditActivity> editing =
                Robolectric.buildActivity(VipCoachEditActivity.class, started(VipCoachEditActivity.class)).setup();
        VipCoachEditActivity edit = editing.get();
        request(FIT_TYPES);
        TagGroup types = edit.findViewById(R.id.tag_group_fittype);
        Await.until(() -> types.getChildCount() == 4);

        tag(types, 3).performClick();
        TagCustomerActivity custom = launch(TagCustomerActivity.class, started(TagCustomerActivity.class));
        TagGroup tags = custom.findViewById(R.id.tag_customer);
        assertEquals(2, tags.getChildCount());

        tags.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("fitnesId=f1", request(DELETE_TYPE).getBody().readUtf8());
        Await.until(() -> tags.getChildCount() == 1);

        custom.findViewById(R.id.tv_add_tag).performClick();
        PopupWindow input = shadowOf(app).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(com.prinero.commonlib.R.id.et_num)).setText("普拉提");
        input.getContentView().findViewById(com.prinero.commonlib.R.id.confirm).performClick();
        assertEquals("普拉提", body(request(ADD_TYPE)).getString("fitnessName"));
        Await.until(() -> tags.getChildCount() == 2);

        custom.finish();
        Intent back = started(VipCoachEditActivity.class);
        assertEquals(Arrays.asList("拉伸"), back.getBundleExtra("detailBundle").getStringArrayList("customerDeleteTagList"));
        editing.newIntent(back);
        assertFalse(edit.getSelTagList().contains("拉伸"));
        assertTrue(edit.getSelTagList().contains("增肌"));
        HttpUrl reload = request(FIT_TYPES).getRequestUrl();
        assertEquals("1", reload.queryParameter("pageNum"));
    }

    @Test
    public void savingWithoutANewPictureKeepsTheMembersAvatar() throws Exception {
        loginLotto();
        server.ok(FIT_TYPES, "{\"records\":[]}");
        server.ok(SAVE, "{\"memberId\":\"s1\"}");
        SingleVipDetailBean member = new SingleVipDetailBean();
        member.setSideUserId("s1");
        member.setName("张三");
        member.setHeadPath("img/head.jpg");
        Bundle bundle = new Bundle();
        bundle.putSerializable("vipBean", member);
        ARouter.getInstance().build("/lotto/siglevipedit").withBundle("detailBundle", bundle).navigation();
        VipCoachEditActivity edit = launch(VipCoachEditActivity.class, started(VipCoachEditActivity.class));
        request(FIT_TYPES);

        edit.findViewById(R.id.tv_editsave).performClick();
        assertEquals("img/head.jpg", body(request(SAVE)).getString("headPath"));
    }

    /** The tag itself inside the group's child (which also holds the delete mark). */
    private static View tag(TagGroup group, int index) {
        return ((ViewGroup) group.getChildAt(index)).getChildAt(0);
    }
}
