/*
 * Drives the add-member basics screen, opened the way the member list opens it: through its route,
 * with a chosen member in a bundle. The first test confirms the prefilled basics and checks the
 * saved body, the RxBus pick event and the pooled member. The second flings the birthday to this
 * year and checks that saving waits on the under-16 dialog. The third opens the test reminder,
 * reads its stored interval and saves a new one. Each test stubs the endpoints it needs before
 * opening the screen and reads the requests back by path.
 */
package com.prinero.pos.ui.addvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.bean.PosVipBean;
import com.prinero.pos.bean.ReportPoolFactory;
import com.prinero.pos.bean.SelectOprationEnum;
import com.prinero.pos.eventBus.SelectVipEventState;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.RecordedRequest;

public class AddVipActivityTest extends PosTestCase {
    /**
     * Endpoint that saves the member's basics; the first two tests answer it with a plain string.
     */
    private static final String UPDATE = "/coach/side/fuzzy/user/userSaveOrUpdate";

    @Test
    public void confirmingSavesTheBasicsWithTheAgeOfTheBirthdayAndPicksTheMemberForTesting() throws Exception {
        loginClub("1");
        server.ok(UPDATE, "\"ok\"");
        List<SelectVipEventState> picked = new ArrayList<>();
        // Collects every SelectVipEventState posted while the screen runs; it is disposed only
        // after the screen finishes, so a late post is still counted.
        Disposable subscription = RxBus.getDefault().toDefaultFlowable(SelectVipEventState.class, picked::add);
        PosVipBean member = member("m1", "张三", 1, "1990-05-01");
        AddVipActivity activity = open(member);

        assertEquals("确认", ((android.widget.TextView) activity.findViewById(R.id.btn_addvip_sure)).getText().toString());
        activity.findViewById(R.id.btn_addvip_sure).performClick();
        RecordedRequest request = request(UPDATE);
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("m1", body.getString("memberId"));
        assertEquals("1990-05-01", body.getString("birthday"));
        // Age is the current year minus the birth year, with month and day ignored: for a member
        // born in 1990 it is 35 in 2025.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, body.getInt("age"));
        assertEquals(172, body.getInt("height"));
        // Weight goes out as a string, height as a number.
        assertEquals("65.5", body.getString("weight"));
        assertEquals(1, body.getInt("coachType"));
        // The screen finishes after the save answer arrives, so the event and pool checks wait for
        // that.
        Await.until(activity::isFinishing);
        subscription.dispose();
        assertEquals(1, picked.size());
        // Confirming also stores the member in the shared report pool.
        assertEquals("m1", ReportPoolFactory.Companion.builder().create().getAddVipBean().getMemberId());
    }

    @Test
    public void aBirthdayUnder16YearsAgoIsOnlySavedAfterConfirmingThe16YearStandard() throws Exception {
        loginClub("1");
        server.ok(UPDATE, "\"ok\"");
        AddVipActivity activity = open(member("m2", "小明", 2, null));

        // A drag of 100000 pixels upward runs the year wheel to its end; the asserts below expect
        // that end to be the current year, which gives a birthday under 16 years ago.
        drag(yearWheel(activity), -100000);
        activity.findViewById(R.id.btn_addvip_sure).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("会员的年龄低于16岁，将按16岁标准进行测试", ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses without saving, so no request reaches the server.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(server.received(UPDATE));

        // Confirming again raises the same dialog; its positive button is what lets the save go.
        activity.findViewById(R.id.btn_addvip_sure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject body = new JSONObject(request(UPDATE).getBody().readUtf8());
        assertTrue(body.getString("birthday").startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // The age sent is the real one, 0, not 16.
        assertEquals(0, body.getInt("age"));
    }

    @Test
    public void theTestReminderShowsTheStoredIntervalAndSavesTheNewOne() throws Exception {
        loginClub("1");
        server.ok("/coach/side/fuzzy/getUserAlertStatus", "{\"intervalDay\":\"30\",\"isStart\":1}");
        server.ok("/coach/side/fuzzy/saveUserAlertStatus", "{}");
        AddVipActivity activity = open(member("m1", "张三", 1, "1990-05-01"));

        // Tapping the reminder first asks the server for the member's alert status, keyed by
        // userId.
        activity.findViewById(R.id.tv_postest_remind).performClick();
        assertEquals("m1", new JSONObject(request("/coach/side/fuzzy/getUserAlertStatus").getBody().readUtf8())
                .getString("userId"));
        // The dialog opens only once that answer arrives, hence the wait.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog remind = ShadowDialog.getLatestDialog();
        EditText days = remind.findViewById(R.id.et_day);
        assertEquals("30", days.getText().toString());
        days.setText("45");
        remind.findViewById(R.id.tv_confirm).performClick();

        JSONObject body = new JSONObject(request("/coach/side/fuzzy/saveUserAlertStatus").getBody().readUtf8());
        assertEquals("m1", body.getString("userId"));
        assertEquals("45", body.getString("intervalDay"));
        // isStart is sent as the string "1" although it was read back as a number.
        assertEquals("1", body.getString("isStart"));
        Await.until(() -> "消息提醒设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The member lists hand the chosen member to the basics screen through its route. */
    private AddVipActivity open(PosVipBean member) {
        // The list is started in SELECTED mode and its intent consumed, so the next started intent
        // read is the route's.
        NewVipListActivity.Companion.startToVipListActivity(SelectOprationEnum.SELECTED);
        nextStarted();
        Bundle bundle = new Bundle();
        // The keys "resultBean" and "posBundle" are the ones the list uses to hand the member
        // over.
        bundle.putParcelable("resultBean", member);
        ARouter.getInstance().build("/pos/addvip").withBundle("posBundle", bundle).navigation();
        Intent intent = nextStarted();
        // setup takes the activity through create, start and resume with the routed intent.
        return Robolectric.buildActivity(AddVipActivity.class, intent).setup().get();
    }

    /** The year wheel of the birthday picker shown inside the screen. */
    private static View yearWheel(AddVipActivity activity) {
        // The picker is the last child of the birthday row; this walk depends on the picker's
        // layout order and breaks if that order changes.
        ViewGroup birth = activity.findViewById(R.id.rel_address);
        ViewGroup picker = (ViewGroup) birth.getChildAt(birth.getChildCount() - 1);
        ViewGroup content = (ViewGroup) picker.getChildAt(0);
        // The content's second child holds the wheels, and its first wheel is the year.
        return ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    /** A finger dragging the view by dy pixels. */
    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // All three events share one down time; the move and the up come 50 ms apart at y + dy, so
        // a negative dy drags upward.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
