/*
 * Checks the performance settings screen, where selected_item picks the monthly target (0), course
 * count and money (1) or member sources (2). Target fields load from the server and are saved only
 * when the keyboard closes, which typeWithKeyboard fakes by shrinking and restoring the content
 * view so a global layout listener sees both. Sources are switched with at least three kept on,
 * added through an input dialog and deleted from a long-press menu. A team-mode user gets a toast
 * and the screen closes.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.performance_report.setting.sourse_performance.SourcePerformanceFragment;
import com.prinero.single_coach_module.ui.main.performance_report.setting.target_course.TargetCourseFragment;
import com.prinero.single_coach_module.ui.main.performance_report.setting.target_performance.TargetPerformanceFragment;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PerformanceSettingActivityTest extends SingleTestCase {
    private static final String CHANNELS = "/member/channel/get";

    @Test
    public void theMonthlyTargetIsShownAndSavedWhenTheKeyboardCloses() throws Exception {
        loginSingleCoach();
        // isGuide "1" is sent with the target so the page opens without a guide step in this data.
        server.ok("/vbm/target/performance/get", "{\"performanceMonth\":\"12000\",\"isGuide\":\"1\"}");
        server.ok("/vbm/target/performance/save", "null");
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        // Routing by INPUT_TARGET_ACHIEVEMENT opens the screen on tab 0.
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.INPUT_TARGET_ACHIEVEMENT, null, main.getLifecycle(), null);
        Intent intent = nextStarted(main, PerformanceSettingActivity.class);
        assertEquals(0, intent.getIntExtra("selected_item", -1));
        PerformanceSettingActivity settings = Robolectric.buildActivity(PerformanceSettingActivity.class, intent).setup().get();

        assertEquals("token-1", request("/vbm/target/performance/get").getHeader("token"));
        EditText amount = fragmentView(settings, TargetPerformanceFragment.class).findViewById(R.id.et_amount);
        // The amount shows with a thousands separator: 12000 becomes 12,000.
        Await.until(() -> "12,000".equals(amount.getText().toString()));

        // Typing is re-formatted as well, 15000 to 15,000, yet the saved value below is the plain
        // digits.
        amount.setText("15000");
        assertEquals("15,000", amount.getText().toString());
        // Nothing is sent until the keyboard closes, so the save request is read only after it.
        typeWithKeyboard(settings);
        assertEquals("15000", body(request("/vbm/target/performance/save")).getString("performanceMonth"));
    }

    @Test
    public void aCourseCountAndMoneyEditedTogetherAreBothSaved() throws Exception {
        loginSingleCoach();
        server.ok("/vbm/target/waste/class/get", "{\"wasteClassMonth\":\"10\",\"wasteClassMonthMoney\":\"500\",\"isGuide\":\"1\"}");
        server.ok("/vbm/target/waste/class/save", "null");
        server.ok("/vbm/target/waste/class/money/save", "null");
        Intent intent = new Intent(app, PerformanceSettingActivity.class).putExtra("selected_item", 1);
        PerformanceSettingActivity settings = Robolectric.buildActivity(PerformanceSettingActivity.class, intent).setup().get();
        View page = fragmentView(settings, TargetCourseFragment.class);
        EditText number = page.findViewById(R.id.et_course_number);
        EditText money = page.findViewById(R.id.et_course_money);
        // Count and money load together, so waiting on money covers both.
        Await.until(() -> "500".equals(money.getText().toString()));

        // Each field is touched before its text changes, as a tap would; one keyboard close then
        // has to send both the count save and the money save.
        touch(number);
        number.setText("12");
        touch(money);
        money.setText("800");
        typeWithKeyboard(settings);
        assertEquals("12", body(request("/vbm/target/waste/class/save")).getString("wasteClassMonth"));
        assertEquals("800", body(request("/vbm/target/waste/class/money/save")).getString("wasteClassMonthMoney"));
    }

    @Test
    public void theMemberSourcesAreSwitchedAddedAndDeletedButAtLeastThreeStayOn() throws Exception {
        loginSingleCoach();
        // Category 0 holds c1 to c3, all on; category 1 holds c4, off and added by the user (isAdd
        // 1). The list shows all four in one column.
        server.ok(CHANNELS, "[{\"dataType\":0,\"memberChannelVos\":[" + channel("c1", "转介绍", 1, 0) + ","
                + channel("c2", "地推", 1, 0) + "," + channel("c3", "线上", 1, 0) + "]},"
                + "{\"dataType\":1,\"memberChannelVos\":[" + channel("c4", "朋友圈", 0, 1) + "]}]");
        server.ok("/member/channel/save", "null");
        server.ok("/member/channel/add", channel("c5", "抖音", 0, 0));
        server.ok("/member/channel/del", "null");
        Intent intent = new Intent(app, PerformanceSettingActivity.class).putExtra("selected_item", 2);
        PerformanceSettingActivity settings = Robolectric.buildActivity(PerformanceSettingActivity.class, intent).setup().get();
        // Consumes the list request so later reads see only the saves.
        request(CHANNELS);
        RecyclerView rows = fragmentView(settings, SourcePerformanceFragment.class).findViewById(R.id.recycler_view);
        Await.until(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("转介绍", text(row(rows, 0), R.id.tv_name));

        ((Switch) row(rows, 0).findViewById(R.id.btn_check)).setChecked(false);
        // Advances the main looper's clock 60 ms so work the switch posted with a delay runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Await.toast("至少选择3个来源");
        assertFalse(received("/member/channel/save"));
        // The refused switch is put back on and no save is sent.
        assertTrue(((Switch) row(rows, 0).findViewById(R.id.btn_check)).isChecked());

        ((Switch) row(rows, 3).findViewById(R.id.btn_check)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        JSONArray ids = body(request("/member/channel/save")).getJSONArray("ids");
        assertEquals("[\"c1\",\"c2\",\"c3\",\"c4\"]", ids.toString());

        // The add button shows only on the sources tab.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_add).getVisibility());
        settings.findViewById(R.id.iv_add).performClick();
        // The dialog lives in the sources fragment's child manager and its view is made after it
        // is added, so both are awaited.
        Await.until(() -> fragmentManagerOf(settings).findFragmentByTag("InputDialogFragment") != null);
        DialogFragment input = (DialogFragment) fragmentManagerOf(settings).findFragmentByTag("InputDialogFragment");
        Await.until(() -> input.getView() != null);
        ((EditText) input.getView().findViewById(com.prinero.commonlib.R.id.et_content)).setText("抖音");
        input.getView().findViewById(com.prinero.commonlib.R.id.tv_confirm).performClick();
        assertEquals("抖音", body(request("/member/channel/add")).getString("name"));
        // The added c5 becomes a fifth row.
        Await.until(() -> rows.getAdapter().getItemCount() == 5);

        // Row 3 is still c4 after the add; its long-press menu offers delete, which sends c4's id
        // and removes the row.
        row(rows, 3).performLongClick();
        withText(menu(), "删除").performClick();
        assertEquals("c4", body(request("/member/channel/del")).getString("id"));
        Await.until(() -> rows.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aTeamModeCoachCannotSetTargetsHere() {
        // versionType 2 is team mode; it is stored back so the screen reads it when it starts.
        User user = loginSingleCoach();
        user.setVersionType(2);
        DBManager.getInstance().insertOrReplaceUser(user);
        PerformanceSettingActivity settings = Robolectric.setupActivity(PerformanceSettingActivity.class);

        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("当前处于团队模式下，无法使用此功能"));
        assertTrue(settings.isFinishing());
    }

    private static String channel(String id, String name, int showType, int isAdd) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"showType\":" + showType + ",\"isAdd\":" + isAdd + "}";
    }

    /**
     * The input dialog is looked up in the sources fragment's child manager; get() throws if that
     * fragment is absent, so this suits tab 2 only.
     */
    private static androidx.fragment.app.FragmentManager fragmentManagerOf(PerformanceSettingActivity settings) {
        return settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SourcePerformanceFragment).findFirst().get().getChildFragmentManager();
    }

    /** A finger put down on the view, as when a field is tapped. */
    private static void touch(View view) {
        // Down and up share one start time, the up 50 ms later, both at (1, 1) inside the view.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The keyboard opening and closing as the screen sees it: the content shrinks well below the
     * window and grows back.
     */
    private static void typeWithKeyboard(PerformanceSettingActivity activity) {
        View content = activity.findViewById(android.R.id.content);
        int left = content.getLeft();
        int top = content.getTop();
        int right = content.getRight();
        int bottom = content.getBottom();
        // A third of the root height is well below the window, which the screen takes as the
        // keyboard opening and shows the mask.
        content.layout(left, top, right, top + content.getRootView().getHeight() / 3);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mask).getVisibility());
        // Restoring the old bounds reads as the keyboard closing; the mask goes and pending target
        // saves are sent.
        content.layout(left, top, right, bottom);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, activity.findViewById(R.id.view_mask).getVisibility());
    }
}
