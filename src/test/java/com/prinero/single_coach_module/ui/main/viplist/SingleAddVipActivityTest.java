/*
 * Covers adding a member. The main screen's member tab opens the add form by action; the form
 * validates its fields in a fixed order, checks the phone with the server, then posts the member,
 * and the success page links to a follow-up record. A check reply naming a shop brings up a
 * confirmation dialog fragment, and only its positive button lets the add request go out. The last
 * test grants storage but not the camera and checks that the photo picker's camera item shows a
 * toast and starts no screen. fill, save, tap and confirm are the shared steps; save idles the
 * main looper so toasts and dialogs are ready when checked.
 */
package com.prinero.single_coach_module.ui.main.viplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.widget.PickerPhotoDialogFragment;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding a member from the member tab's "+", and the success page's offers. */
public class SingleAddVipActivityTest extends SingleTestCase {

    /**
     * ADD_ACTION is the action the "+" intent carries; the tests also use it to open the form
     * directly.
     */
    static final String SOURCES = "/aloneCoachMember/memberSourceTypeList";
    static final String CHECK = "/aloneCoachMember/checkMobileForAddMember";
    static final String ADD = "/aloneCoachMember/memberAdd";
    static final String ADD_ACTION = "com.prinero.singlecoach_addvipactivity";

    @Test
    public void theFormCreatesTheMemberAndTheSuccessPageOffersAFollowUp() throws Exception {
        User user = loginSingleCoach();
        // Only this test sets a role code, writing the user back before the main screen is built.
        user.setRoleCode("1");
        DBManager.getInstance().insertOrReplaceUser(user);
        server.ok(SOURCES, "[{\"dictItemName\":\"朋友介绍\",\"dictItemId\":3}]");
        // With this check reply the form posts the member straight away, unlike the shop-named
        // reply in the known-phone test.
        server.ok(CHECK, "{\"resultType\":0,\"shopName\":\"\"}");
        server.ok(ADD, "{\"memberId\":\"m7\",\"name\":\"王五\",\"gender\":1,\"headPath\":\"\",\"phone\":\"13900000000\"}");
        SingleCoachMainActivity main = Robolectric.buildActivity(SingleCoachMainActivity.class,
                new Intent(app, SingleCoachMainActivity.class)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_vip);
        // Idling commits the tab switch, so the loop below finds the member fragment.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SingleVipGroupByLetterFragment) {
                fragment.requireView().findViewById(R.id.iv_add).performClick();
            }
        }
        // The "+" starts the form by action with no component, which is what startedAction picks
        // out.
        Intent open = startedAction(main);
        assertEquals(ADD_ACTION, open.getAction());
        SingleAddVipActivity form = Robolectric.buildActivity(SingleAddVipActivity.class, open).setup().get();

        fill(form);

        form.findViewById(R.id.btn_right).performClick();
        // The phone check is read first, then the add request.
        assertEquals("13900000000", query(request(CHECK), "mobile"));
        JSONObject member = body(request(ADD));
        assertEquals("王五", member.getString("name"));
        assertEquals(1, member.getInt("gender"));
        assertEquals("13900000000", member.getString("phone"));
        // dictVisitType carries the dictItemId 3 of the source picked in fill.
        assertEquals(3, member.getInt("dictVisitType"));
        Await.until(form::isFinishing);
        // The success screen gets the memberId m7 from the add reply.
        Intent success = nextStarted(form, SingleAddVipSuccessActivity.class);
        assertEquals("m7", success.getStringExtra("memberId"));
        SingleAddVipSuccessActivity done = Robolectric.buildActivity(SingleAddVipSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.tv_add_follow_record).performClick();
        assertEquals("m7", nextStarted(done, RecordFollowActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void theFormAsksForANameOfLettersAGenderAPhoneAndASource() throws Exception {
        loginSingleCoach();
        SingleAddVipActivity form = Robolectric.buildActivity(SingleAddVipActivity.class,
                new Intent(ADD_ACTION).putExtra("fromType", 0)).setup().get();
        EditText name = form.findViewById(R.id.et_name);
        // Each save shows one toast for the first field that fails: empty name, a name with a
        // digit, no gender, no phone, a seven-digit phone, then no source.
        save(form);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        name.setText("王五5");
        save(form);
        assertEquals("姓名只能是英文或中文", ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        save(form);
        assertEquals("请填写性别", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_gender).performClick();
        // Confirming the gender dialog without a choice sets a gender; fill shows it becomes 男.
        tap(ShadowDialog.getLatestDialog(), "确定");
        save(form);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000");
        save(form);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        save(form);
        assertEquals("请选择学员来源", ShadowToast.getTextOfLatestToast());
        // None of these failed saves gets as far as the phone check.
        assertFalse(received(CHECK));
    }

    @Test
    public void aPhoneTheShopAlreadyKnowsIsAddedOnlyOnceConfirmed() throws Exception {
        loginSingleCoach();
        server.ok(SOURCES, "[{\"dictItemName\":\"朋友介绍\",\"dictItemId\":3}]");
        // resultType 1 with a shopName brings up the confirmation, whose text names 东门店.
        server.ok(CHECK, "{\"resultType\":1,\"shopName\":\"东门店\"}");
        server.ok(ADD, "{\"memberId\":\"m8\",\"name\":\"王五\",\"gender\":1,\"headPath\":\"\",\"phone\":\"13900000000\"}");
        SingleAddVipActivity form = Robolectric.buildActivity(SingleAddVipActivity.class, new Intent(ADD_ACTION)).setup().get();
        fill(form);

        save(form);
        // Each save triggers its own check, so the request is read to keep the second save's check
        // separate.
        request(CHECK);
        // The negative button drops the add: no ADD request follows.
        confirm(form).requireView().findViewById(com.prinero.commonlib.R.id.tv_negative).performClick();
        assertFalse(received(ADD));
        save(form);
        request(CHECK);
        // Only after the positive button does the add request go out.
        confirm(form).requireView().findViewById(com.prinero.commonlib.R.id.tv_positive).performClick();
        assertEquals("13900000000", body(request(ADD)).getString("phone"));
        Await.until(form::isFinishing);
    }

    /** With storage allowed but the camera not, taking the member's photo asks for the camera instead of opening it. */
    @Test
    public void takingTheMembersPhotoNeedsTheCamera() {
        loginSingleCoach();
        // Only storage is granted, so the camera item runs into the missing camera permission.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SingleAddVipActivity form = Robolectric.buildActivity(SingleAddVipActivity.class, new Intent(ADD_ACTION)).setup().get();
        form.findViewById(R.id.iv_editheader).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is a dialog fragment, so it is looked up among the form's fragments to reach
        // its camera item.
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PickerPhotoDialogFragment) {
                fragment.requireView().findViewById(com.prinero.commonlib.R.id.item_popupwindows_camera).performClick();
            }
        }
        // Idling runs the permission handling so the toast is there to read.
        ShadowLooper.idleMainLooper();

        assertEquals("请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能", ShadowToast.getTextOfLatestToast());
        // No screen is started from the form, so no camera is opened.
        assertNull(org.robolectric.Shadows.shadowOf(form).getNextStartedActivity());
    }

    /** The confirmation the form shows for a known phone, once shown. */
    private static DialogFragment confirm(SingleAddVipActivity form) {
        DialogFragment[] shown = new DialogFragment[1];
        Await.until(() -> {
            // The loop keeps the last added dialog fragment that has a view, which is the
            // confirmation once it is shown.
            for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.isAdded() && fragment.getView() != null) {
                    shown[0] = (DialogFragment) fragment;
                }
            }
            return shown[0] != null;
        });
        // The message must name the shop from the check reply.
        assertTrue(withText(shown[0].requireView(), "检测到您的场馆（东门店）已存在该学员。该学员添加后将自动与您绑定，确定添加？") != null);
        return shown[0];
    }

    /** Name, phone, gender and source, the way a coach fills them in. */
    private void fill(SingleAddVipActivity form) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        form.findViewById(R.id.tv_gender).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        // Confirming the gender dialog's default gives 男.
        assertEquals("男", text(form.getWindow().getDecorView(), R.id.tv_gender));
        form.findViewById(R.id.tv_source).performClick();
        // The sources are fetched when the field is clicked, so their request is read before the
        // dialog is awaited.
        request(SOURCES);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SelectVipFromDialog);
        RecyclerView sources = ShadowDialog.getLatestDialog().findViewById(R.id.rv_vipfrom);
        row(sources, 0).findViewById(R.id.rb_source).performClick();
        assertEquals("朋友介绍", text(form.getWindow().getDecorView(), R.id.tv_source));
    }

    private static void save(SingleAddVipActivity form) {
        form.findViewById(R.id.btn_right).performClick();
        // Idling lets validation toasts and the check request happen before the caller looks at
        // them.
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the activity started by an action. */
    private static Intent startedAction(SingleCoachMainActivity main) {
        Intent[] next = new Intent[1];
        Await.until(() -> {
            Intent intent;
            while ((intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null) {
                // Only action-only intents match: the action is set and no component is.
                if (intent.getAction() != null && intent.getComponent() == null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Taps the view of the dialog that shows these words. */
    private static void tap(Dialog dialog, String words) {
        View found = withText(dialog.getWindow().getDecorView(), words);
        // A missing view fails here with an assertion rather than a NullPointerException on the
        // click.
        assertTrue(found != null);
        found.performClick();
        ShadowLooper.idleMainLooper();
    }
}
