/*
 * Tests the student-case editor. openTemplate presets a shared preference, stubs the template and
 * program code, launches with templateId t1 and waits for the first figure. The template's
 * caseTcVos entries of type 0 and 1 fill the left and right figure columns. Saving uploads the
 * long image first, then sends its path with the case, and later saves carry the id that the first
 * save returned. Picking a member with missing measurements raises NormalTipsDialog, whose buttons
 * decide whether the template figures fill the gaps.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleVipBean;
import com.prinero.lotto_module.ui.main.marketingtools.business_card.BusinessCardActivityTest;
import com.prinero.lotto_module.ui.main.viplist.newlist.GeneralSelectMemberActivity;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** A before/after success story built from a template and a member, saved as a long image. */
public class StudentCaseActivityTest extends CoachAppTestCase {

    static final String TEMPLATE = "/case/get/by/TemplateId";
    static final String MEMBER = "/case/get/by/memberId";
    static final String PROGRAM_CODE = "/mrketingTool/wxQrCode";
    static final String UPLOAD = "/file/newUploadFiles";
    static final String SAVE = "/case/save";

    /**
     * Type 0 fills the left column and type 1 the right, one row per measure. For example, weight
     * gives tv_item_left_0 = 70 and tv_item_right_0 = 65, and tzl gives tv_item_left_1 = 25.
     */
    static final String TEMPLATE_DATA = "{\"name\":\"示例学员\",\"courseName\":\"减脂课\",\"coachName\":\"李教练\","
            + "\"clubName\":\"阳光健身\",\"mobile\":\"13800000000\",\"coachDetail\":\"十年经验\",\"caseTcVos\":["
            + "{\"type\":0,\"weight\":\"70\",\"tzl\":\"25\",\"jrl\":\"30\",\"ytb\":\"0.9\",\"tbq\":\"2\",\"jbqxq\":\"1\"},"
            + "{\"type\":1,\"weight\":\"65\",\"tzl\":\"20\",\"jrl\":\"33\",\"ytb\":\"0.8\",\"tbq\":\"1\",\"jbqxq\":\"0\"}]}";

    private StudentCaseActivity openTemplate() throws Exception {
        loginLotto();
        // The edit guide was seen before.
        SharePreferenceUtil.setString("student_case", "olderUser");
        server.ok(TEMPLATE, TEMPLATE_DATA);
        server.ok(PROGRAM_CODE, "null");
        Intent intent = new Intent(app, StudentCaseActivity.class).putExtra("templateId", "t1");
        StudentCaseActivity activity = launch(StudentCaseActivity.class, intent);
        // The figures arrive asynchronously, and this text appears only once the template data is
        // applied.
        Await.until(() -> "70".equals(text(activity.getWindow().getDecorView(), R.id.tv_item_left_0)));
        return activity;
    }

    @Test
    public void aTemplateCaseIsEditedAndSavedWithItsLongImage() throws Exception {
        StudentCaseActivity activity = openTemplate();
        View screen = activity.getWindow().getDecorView();
        assertEquals("t1", request(TEMPLATE).getRequestUrl().queryParameter("templateId"));
        // The student case asks for program code type 1, where the business card uses 2 and the
        // trial card 4.
        assertEquals("1", request(PROGRAM_CODE).getRequestUrl().queryParameter("appPotentialMemberType"));
        assertEquals("示例学员", text(screen, R.id.tv_name));
        assertEquals("65", text(screen, R.id.tv_item_right_0));
        assertEquals("李教练", text(screen, R.id.tv_coach_name));

        // The save answers with a bare JSON string, which becomes the case id sent on the next
        // save.
        server.ok(UPLOAD, "{\"dataList\":[\"case/long1.jpg\"]}");
        server.ok(SAVE, "\"case-9\"");
        screen.findViewById(R.id.tv_edit).performClick();
        BusinessCardActivityTest.edit(activity, R.id.tv_item_right_0, "63");
        // Preview uploads the long image before saving. caseImg must equal the upload's first
        // dataList entry.
        screen.findViewById(R.id.btn_preview).performClick();

        RecordedRequest upload = request(UPLOAD);
        assertEquals("token-1", upload.getHeader("token"));
        JSONObject body = body(request(SAVE));
        assertEquals("t1", body.getString("templateId"));
        assertEquals("case/long1.jpg", body.getString("caseImg"));
        assertEquals("减脂课", body.getString("courseName"));
        assertEquals("示例学员", body.getString("name"));
        // caseTcDtos keeps the type order. Only the edited right-column weight changes, from 65 to
        // 63, while the left stays 70.
        JSONArray compare = body.getJSONArray("caseTcDtos");
        assertEquals(0, compare.getJSONObject(0).getInt("type"));
        assertEquals("70", compare.getJSONObject(0).getString("weight"));
        assertEquals(1, compare.getJSONObject(1).getInt("type"));
        assertEquals("63", compare.getJSONObject(1).getString("weight"));
        Await.until(() -> "保存案例成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_operate).getVisibility());

        // A second save updates the case the server created.
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.btn_preview).performClick();
        // The second save carries the id from the first save's answer, so the server updates that
        // case instead of adding another.
        assertEquals("case-9", body(request(SAVE)).getString("id"));
    }

    @Test
    public void aMemberWithoutMeasurementsMayTakeTheTemplateFiguresOrShowBlanks() throws Exception {
        StudentCaseActivity activity = openTemplate();
        View screen = activity.getWindow().getDecorView();
        // The member has only a type-0 weight of 80, and its type-1 entry is empty, so most
        // figures are missing and the tips dialog appears.
        server.ok(MEMBER, "{\"name\":\"王同学\",\"courseName\":\"增肌课\",\"caseTcVos\":["
                + "{\"type\":0,\"weight\":\"80\"},{\"type\":1}]}");
        screen.findViewById(R.id.tv_edit).performClick();
        pickMember(activity, "m1");
        // The member is fetched by the id set on the bean returned from the picker.
        assertEquals("m1", request(MEMBER).getRequestUrl().queryParameter("memberId"));
        // The positive button takes the template figures wherever the member has none.
        tips(activity).requireView().findViewById(R.id.tv_positive).performClick();
        // The member's own figure wins over the template's; the rest come from the template.
        assertEquals("王同学", text(screen, R.id.tv_name));
        assertEquals("80", text(screen, R.id.tv_item_left_0));
        assertEquals("25", text(screen, R.id.tv_item_left_1));
        assertEquals("65", text(screen, R.id.tv_item_right_0));

        pickMember(activity, "m1");
        // The negative button keeps the member's own weight of 80 and shows every missing figure
        // as "- -".
        tips(activity).requireView().findViewById(R.id.tv_negative).performClick();
        assertEquals("80", text(screen, R.id.tv_item_left_0));
        assertEquals("- -", text(screen, R.id.tv_item_left_1));
        assertEquals("- -", text(screen, R.id.tv_item_right_0));
    }

    /**
     * Tapping the name in edit mode opens GeneralSelectMemberActivity. The test then returns a
     * SingleVipBean under selectedMember, setting only its id and name, as the picker's result.
     */
    private void pickMember(StudentCaseActivity activity, String id) {
        activity.findViewById(R.id.tv_name).performClick();
        Intent select = started(GeneralSelectMemberActivity.class);
        SingleVipBean member = new SingleVipBean();
        member.setId(id);
        member.setName("王同学");
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("selectedMember", member));
    }

    /**
     * The dialog appears only after the member fetch completes, so this polls. Each pass idles the
     * looper to run pending fragment transactions, then looks up the tag. It requires a view
     * because callers click buttons inside it. A one-element array lets the lambda store the
     * result.
     */
    private static DialogFragment tips(StudentCaseActivity activity) {
        DialogFragment[] dialog = new DialogFragment[1];
        Await.until(() -> {
            ShadowLooper.idleMainLooper();
            dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NormalTipsDialog");
            return dialog[0] != null && dialog[0].getView() != null;
        });
        // Also checks the dialog's question text before handing the dialog back.
        assertEquals("当前学员无体测数据\n是否使用模板数据？", text(dialog[0].requireView(), R.id.tv_content));
        return dialog[0];
    }
}
