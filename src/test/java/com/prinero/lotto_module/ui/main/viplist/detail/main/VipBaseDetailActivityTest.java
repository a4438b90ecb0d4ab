/*
 * Tests VipBaseDetailActivity, the member's base-info list, against a scripted server. answer
 * queues a detail reply that includes the dictionaries the pickers read, and open launches the
 * screen with the intent the detail hub builds. Each test waits until the list shows all 16 rows,
 * then clicks a row by its fixed index. It follows what that row opens (the single-field editor,
 * the lesson dialog, the photo picker or the invitation) and checks the update request the screen
 * sends. Two tests check edge cases: a picker saved without a pick, and a reply without the
 * visit-type list.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.widget.PickerPhotoDialogFragment;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.invitatestuent.InvitateStudentActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.SingleVipBaseInfoEditActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

/** The member's base info, opened from the detail hub's "基础信息" entry. */
public class VipBaseDetailActivityTest extends CoachAppTestCase {

    static final String DETAIL = "/aloneCoachMember/memberDetail";
    static final String UPDATE = "/aloneCoachMember/memberDetailUpdate";
    static final String LESSONS = "/aloneCoachMember/updateCourseNum";
    /**
     * Photo upload path. The avatar test checks it is a multipart POST carrying the login token
     * header.
     */
    static final String UPLOAD = "/file/newUploadFiles";

    // Rows in the order of the screen's list (assets/lotto_vip_detailinfo.json).
    static final int HEAD = 0, NAME = 1, HEIGHT = 5, VISIT_TYPE = 10, COURSE_NUM = 14, MINI_PROGRAM = 15;

    @Test
    public void showsTheMembersDataAndSavesAnEditedField() throws Exception {
        loginLotto();
        answer("13800000001");
        server.ok(UPDATE, "{}");
        VipBaseDetailActivity activity = open();

        assertEquals("m1", request(DETAIL).getRequestUrl().queryParameter("id"));
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        // The list always has 16 rows, so waiting for that count means the detail answer has been
        // bound.
        Await.until(() -> rows.getAdapter().getItemCount() == 16);
        assertEquals("张三", text(row(rows, NAME), R.id.tv_content));
        // dictVisitType 2 is resolved through dictVisitTypeList to that entry's name.
        assertEquals("朋友介绍", text(row(rows, VISIT_TYPE), R.id.tv_content));
        // courseNum 5 is shown with a lesson unit suffix.
        assertEquals("5节", text(row(rows, COURSE_NUM), R.id.tv_content));

        row(rows, NAME).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        // The name row opens a separate editor activity, built here from the intent the click
        // recorded.
        SingleVipBaseInfoEditActivity edit = launch(SingleVipBaseInfoEditActivity.class,
                started(SingleVipBaseInfoEditActivity.class));
        ((EditText) edit.findViewById(R.id.et_inputvalue)).setText("张三丰");
        edit.findViewById(R.id.tv_submit).performClick();
        JSONObject saved = body(request(UPDATE));
        assertEquals("m1", saved.getString("id"));
        // Only the edited field is sent by its key, together with the member id.
        assertEquals("张三丰", saved.getString("name"));
        Await.until(edit::isFinishing);
        // The saved value comes back with the reloaded detail.
        request(DETAIL);
    }

    @Test
    public void addsLessonsToTheRemainingHoursAndReloads() throws Exception {
        loginLotto();
        answer("13800000001");
        // The lesson update is answered with a bare number, not an object.
        server.ok(LESSONS, "8");
        VipBaseDetailActivity activity = open();
        // The first detail request is consumed here, so the request(DETAIL) at the end can only
        // match the reload.
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == 16);

        row(rows, COURSE_NUM).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_num)).setText("3");
        dialog.findViewById(R.id.confirm).performClick();
        JSONObject sent = body(request(LESSONS));
        assertEquals("m1", sent.getString("id"));
        assertEquals("3", sent.getString("updateNum"));
        // updateType 1 is what the dialog sends when lessons are added; updateNum carries the
        // typed amount.
        assertEquals("1", sent.getString("updateType"));
        request(DETAIL);
    }

    @Test
    public void theMiniProgramRowInvitesTheMemberAskingForHisPhoneFirst() throws Exception {
        loginLotto();
        // An empty phone makes the mini-program row offer an invitation, and clicking it asks for
        // a phone first.
        answer("");
        server.ok(UPDATE, "{}");
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == 16);
        assertEquals("未绑定，去邀请", text(row(rows, MINI_PROGRAM), R.id.tv_content));

        row(rows, MINI_PROGRAM).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_phone)).setText("13800000009");
        // The reload after the phone save should carry the new phone, so its answer is queued
        // before the confirm click.
        answer("13800000009");
        input.findViewById(R.id.tv_confirm).performClick();
        JSONObject sent = body(request(UPDATE));
        assertEquals("m1", sent.getString("id"));
        assertEquals("13800000009", sent.getString("phone"));
        // Once the phone is saved, the invitation screen opens straight away.
        started(InvitateStudentActivity.class);

        // With a phone on file the invitation opens at once.
        request(DETAIL);
        // Row 2 shows the phone from the reload, which proves the new answer was bound.
        Await.until(() -> "13800000009".equals(text(row(rows, 2), R.id.tv_content)));
        // Now that a phone is on file, clicking the row skips the input dialog.
        row(rows, MINI_PROGRAM).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        started(InvitateStudentActivity.class);
    }

    /**
     * The avatar row opens the photo picker; the photo the album hands back is compressed and
     * uploaded, and the URL the upload answers with is saved as the member's avatar.
     */
    @Test
    public void aPickedPhotoIsUploadedAndSavedAsTheAvatar() throws Exception {
        loginLotto();
        // With read permission granted, the picker goes straight to the album.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer("13800000001");
        // The upload answers with one path, and that path is what the screen saves as headPath.
        server.ok(UPLOAD, "{\"dataList\":[\"img/head.jpg\"]}");
        server.ok(UPDATE, "{}");
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == 16);

        row(rows, HEAD).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Keeps the last PickerPhotoDialogFragment in the fragment list.
        PickerPhotoDialogFragment picker = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PickerPhotoDialogFragment) {
                picker = (PickerPhotoDialogFragment) fragment;
            }
        }
        picker.requireView().findViewById(com.prinero.commonlib.R.id.item_popupwindows_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = new File(activity.getCacheDir(), "album_head.jpg");
        // A real 60 by 80 JPEG is written to the cache, so compression has a readable image to
        // work on.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The album result hands the chosen paths back under SELECTED_PHOTOS.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));

        RecordedRequest upload = request(UPLOAD);
        assertEquals("POST", upload.getMethod());
        assertEquals("token-1", upload.getHeader("token"));
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The file part goes under the form field name uploadFiles.
        assertTrue(upload.getBody().readUtf8().contains("name=\"uploadFiles\""));
        JSONObject saved = body(request(UPDATE));
        assertEquals("m1", saved.getString("id"));
        assertEquals("img/head.jpg", saved.getString("headPath"));
    }

    @Test
    public void aPickerFieldSavedWithoutAPickIsNotSent() throws Exception {
        loginLotto();
        answer("13800000001");
        server.ok(UPDATE, "{}");
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == 16);

        row(rows, VISIT_TYPE).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        SingleVipBaseInfoEditActivity edit = launch(SingleVipBaseInfoEditActivity.class,
                started(SingleVipBaseInfoEditActivity.class));
        // Submitting the visit-type picker without choosing anything is refused with a toast.
        edit.findViewById(R.id.tv_submit).performClick();
        Await.toast("保存的数据不能为空");
        // received reports whether any request reached UPDATE, so this proves nothing was sent.
        assertFalse(received(UPDATE));
    }

    @Test
    public void aMemberWithoutTheVisitTypeListStillShowsHisData() throws Exception {
        loginLotto();
        // The reply has dictVisitType but no dictVisitTypeList. The list must still fill all 16
        // rows.
        server.ok(DETAIL, "{\"id\":\"m1\",\"name\":\"张三\",\"phone\":\"13800000001\",\"gender\":1,"
                + "\"hasNotOurShopIcon\":false,\"courseNum\":5,\"sourceFlag\":0,\"hasBindCapp\":0,\"dictVisitType\":2}");
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == 16);
        assertEquals("张三", text(row(rows, NAME), R.id.tv_content));
    }

    @Test
    public void theHeightRulerOutlivesARotation() throws Exception {
        loginLotto();
        answer("13800000001");
        VipBaseDetailActivity activity = open();
        request(DETAIL);
        RecyclerView rows = activity.findViewById(R.id.rv_baseinfo);
        Await.until(() -> rows.getAdapter().getItemCount() == 16);

        // The height row opens the editor, which shows a ruler dialog.
        row(rows, HEIGHT).findViewById(R.id.rel_single_baseinfo_edit).performClick();
        ActivityController<SingleVipBaseInfoEditActivity> edit = Robolectric.buildActivity(
                SingleVipBaseInfoEditActivity.class, started(SingleVipBaseInfoEditActivity.class)).setup();
        // After recreate, the latest dialog must be the restored ruler, still showing and still
        // titled for height.
        edit.recreate();
        Dialog ruler = ShadowDialog.getLatestDialog();
        assertTrue(ruler.isShowing());
        assertEquals("身高", ((TextView) ruler.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The member's data as the server answers it, with the dictionaries its pickers use. */
    private void answer(String phone) {
        // dictVisitType 2, dictNation 1 and nativePlace 11 each match one entry of their list;
        // nativePlace matches by id against provinceName. The hobby and goal lists are empty.
        server.ok(DETAIL, "{\"id\":\"m1\",\"name\":\"张三\",\"phone\":\"" + phone + "\",\"gender\":1,"
                + "\"birthday\":\"1995-03-02\",\"height\":\"172\",\"weight\":\"65\",\"hasNotOurShopIcon\":false,"
                + "\"courseNum\":5,\"sourceFlag\":0,\"hasBindCapp\":0,"
                + "\"dictVisitType\":2,\"dictVisitTypeList\":[{\"dictItemId\":1,\"dictItemName\":\"路过\"},"
                + "{\"dictItemId\":2,\"dictItemName\":\"朋友介绍\"}],"
                + "\"dictNation\":1,\"dictNationList\":[{\"dictItemId\":1,\"dictItemName\":\"汉族\"}],"
                + "\"nativePlace\":11,\"nativePlaceList\":[{\"id\":11,\"provinceName\":\"北京\"}],"
                + "\"dictSportHobby\":[],\"dictSportHobbyList\":[],\"dictFitnessGoal\":[],\"dictFitnessGoalList\":[]}");
    }

    /** The screen as the detail hub's "基础信息" entry opens it. */
    private VipBaseDetailActivity open() {
        return launch(VipBaseDetailActivity.class, LottoBuildIntentUtils.vipBaseDetailIntent(app, "m1"));
    }
}
