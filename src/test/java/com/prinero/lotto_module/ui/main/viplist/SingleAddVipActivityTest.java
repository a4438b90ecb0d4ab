/*
 * Drives adding a member from the member tab of the main screen. checkPhone opens the tab's add
 * dialog and confirms a number, and the phone lookup's result then picks the path: result 0 starts
 * the add form through its action, while result 1 opens the found member's detail. The first test
 * fills in the name, gender and source, posts the member, and hands the form's result back to the
 * main screen, which opens the new member. The third test launches the form directly to check its
 * validation messages in order. startedAction, tap and find read started intents and press dialog
 * views by their text.
 */
package com.prinero.lotto_module.ui.main.viplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleVipBean;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.lotto_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding a member from the member tab: the phone check, then the member's form. */
public class SingleAddVipActivityTest extends CoachAppTestCase {

    /**
     * ADD_ACTION is the action the phone check uses to start the form; the other constants are the
     * endpoints the form and the lookup call.
     */
    static final String BY_PHONE = "/aloneCoachMember/searchMemberByMobileAndAddRel";
    static final String SOURCES = "/aloneCoachMember/memberSourceTypeList";
    static final String ADD = "/aloneCoachMember/memberAdd";
    static final String ACCESS_LOG = "/syslog/addAccessLog";
    static final String ADD_ACTION = "com.prinero.lotto_addvipactivity";

    @Test
    public void aNewNumberOpensTheFormWhichCreatesTheMemberAndOpensIt() throws Exception {
        loginLotto();
        // Result 0 leads to the add form rather than to a member.
        server.ok(BY_PHONE, "{\"result\":0}");
        server.ok(SOURCES, "[{\"dictItemName\":\"朋友介绍\",\"dictItemId\":3}]");
        server.ok(ADD, "{\"memberId\":\"m7\",\"name\":\"王五\",\"gender\":1,\"headPath\":\"\",\"phone\":\"13900000000\"}");
        LottoMainActivity main = openLink("target=none");
        checkPhone(main, "13900000000");

        // The number travels as the mobile query parameter, not in a body.
        assertEquals("13900000000", request(BY_PHONE).getRequestUrl().queryParameter("mobile"));
        Intent open = startedAction(ADD_ACTION);
        // The started intent is only recorded, so the form is launched here from a copy of it; the
        // number it carries fills et_phone and leaves that field disabled.
        SingleAddVipActivity form = launch(SingleAddVipActivity.class, new Intent(open));
        EditText phone = form.findViewById(R.id.et_phone);
        assertEquals("13900000000", phone.getText().toString());
        assertFalse(phone.isEnabled());
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        form.findViewById(R.id.tv_gender).performClick();
        // Pressing 确定 without changing the choice gives 男, which is later sent as gender 1.
        tap(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("男", text(form.getWindow().getDecorView(), R.id.tv_gender));
        form.findViewById(R.id.tv_source).performClick();
        // Reading the sources request lets its stubbed list reach the dialog; the single entry's
        // dictItemId 3 is what the form later sends as dictVisitType.
        request(SOURCES);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SelectVipFromDialog);
        RecyclerView sources = ShadowDialog.getLatestDialog().findViewById(R.id.rv_vipfrom);
        row(sources, 0).findViewById(R.id.rb_source).performClick();
        assertEquals("朋友介绍", text(form.getWindow().getDecorView(), R.id.tv_source));

        form.findViewById(R.id.btn_right).performClick();
        JSONObject member = body(request(ADD));
        assertEquals("王五", member.getString("name"));
        assertEquals(1, member.getInt("gender"));
        assertEquals("13900000000", member.getString("phone"));
        assertEquals(3, member.getInt("dictVisitType"));
        Await.until(form::isFinishing);
        // The form ends with RESULT_OK and the created member, m7, under extra_member.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent added = shadowOf(form).getResultIntent();
        assertEquals("m7", ((SingleVipBean) added.getParcelableExtra("extra_member")).getId());
        // Handing that result back to the main screen is what opens the new member's detail.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, added);
        assertEquals("m7", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void theNumberOfAKnownMemberOpensThatMember() throws Exception {
        loginLotto();
        // Result 1 with a memberId skips the form and opens m8 directly.
        server.ok(BY_PHONE, "{\"result\":1,\"memberId\":\"m8\",\"name\":\"赵六\"}");
        checkPhone(openLink("target=none"), "13900000008");

        assertEquals("m8", started(LottoVipDtailActivity.class).getStringExtra("memberId"));
    }

    @Test
    public void theFormAsksForANameOfLettersAndASourceAndPostsNoAccessStatistic() throws Exception {
        loginLotto();
        SingleAddVipActivity form = launch(SingleAddVipActivity.class,
                new Intent(ADD_ACTION).putExtra("mobile", "13900000000"));
        // Each press of save stops at the first missing or bad field, in turn no name, a name with
        // a digit and no source, and none of them posts the member.
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("王五5");
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("姓名只能是英文或中文", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        form.findViewById(R.id.tv_gender).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择学员来源", ShadowToast.getTextOfLatestToast());
        assertFalse(received(ADD));
        // The add-member count is for login type 3 only.
        assertFalse(received(ACCESS_LOG));
    }

    /** The member tab's "+": the phone check dialog, with this number confirmed. */
    private static void checkPhone(LottoMainActivity main, String mobile) {
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_vip);
        // Lets the tab switch attach the member tab's fragment before it is searched for.
        ShadowLooper.idleMainLooper();
        // The loop keeps the last SingleVipGroupByLetterFragment it meets; the member tab must be
        // among the fragments for the click below to work.
        Fragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SingleVipGroupByLetterFragment) {
                tab = fragment;
            }
        }
        tab.requireView().findViewById(R.id.iv_add).performClick();
        ShadowLooper.idleMainLooper();
        // The phone check is a DialogFragment under the tab's child manager, found by the tag
        // addPotential.
        View check = ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("addPotential")).requireView();
        ((EditText) check.findViewById(R.id.et_phone)).setText(mobile);
        check.findViewById(R.id.tv_confirm).performClick();
    }

    /** The next screen started by this action. */
    private Intent startedAction(String action) {
        // A one-slot array lets the lambda hand its intent back out.
        Intent[] next = new Intent[1];
        Await.until(() -> {
            Intent intent;
            // Drains started activities, dropping those with another action, until one matches; it
            // returns false so the wait goes on while none does.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(intent.getAction())) {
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
        // Searches the whole dialog window for the text, and after the click idles the main looper
        // so its handlers run before the caller checks the form.
        View found = find(dialog.getWindow().getDecorView(), words);
        assertTrue(found != null);
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String words) {
        // Depth-first, the first match wins; contentEquals compares against any CharSequence the
        // TextView holds, so styled text matches too.
        if (view instanceof TextView && words.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in this subtree shows the words.
        return null;
    }
}
