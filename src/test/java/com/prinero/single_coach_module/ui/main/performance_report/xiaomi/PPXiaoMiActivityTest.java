/*
 * Drives the assistant screen against a stubbed server. It checks that the counts in the info
 * reply reach the total and the two page titles, that each task and reminder row shows its fields,
 * and that tapping a row starts the right screen. The info reply is built once from JSON strings,
 * with task supplying the repeated task objects. The read endpoint is stubbed up front because
 * tapping a reminder posts to it before the next screen opens. The list helper reaches each page's
 * RecyclerView through the activity's fragments, and started drains the started-activity queue
 * until a screen of the wanted class appears.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi;

import android.content.Intent;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The assistant's point tasks and reminders, each leading to where it is done. */
public class PPXiaoMiActivityTest extends SingleTestCase {

    static final String INFO = "/helper/message/getMiniSecretaryInfo";
    static final String READ = "/helper/message/helperMsgRead";

    @Test
    public void theTasksAndRemindersAreCountedListedAndLeadToTheirScreens() throws Exception {
        loginSingleCoach();
        server.ok(INFO, "{\"taskNum\":2,\"itemNum\":1,\"integralTaskCategoryResponse\":["
                + "{\"categoryName\":\"新手任务\",\"integralTaskDetailResponse\":["
                + task("完善资料", 0) + "," + task("首次约课", 0) + "," + task("首次开课", 1) + "," + task("邀请学员", 0) + "]},"
                + "{\"categoryName\":\"日常任务\",\"integralTaskDetailResponse\":[{\"itemName\":\"每日打卡\","
                + "\"itemContent\":\"打卡一次\",\"singleScore\":5,\"finished\":0,\"unfinishText\":\"去完成\","
                + "\"forwardType\":2,\"forwardUrlCode\":\"h5app/#/clock\"}]}],"
                + "\"helperMsgCategoryResponse\":[{\"categoryName\":\"事项提醒\",\"coachTaskMessageItemList\":["
                + "{\"msgId\":\"m1\",\"title\":\"积分到账\",\"subTitle\":\"获得20积分\",\"status\":0,\"btnText\":\"查看\","
                + "\"forwardType\":1,\"forwardUrlCode\":\"mineIntegral\"}]}]}");
        server.ok(READ, "{}");
        PPXiaoMiActivity assistant = Robolectric.buildActivity(PPXiaoMiActivity.class,
                SingleBuildIntentUtils.pPXiaoMiActivity(app)).setup().get();

        request(INFO);
        // The total is taskNum plus itemNum from the reply, 2 + 1 = 3, while each page title below
        // carries its own count in brackets.
        Await.until(() -> "3".equals(text(assistant.getWindow().getDecorView(), R.id.tv_total_task)));
        ViewPager pages = assistant.findViewById(R.id.view_pager);
        assertEquals("我的任务（2）", pages.getAdapter().getPageTitle(0).toString());
        assertEquals("事项提醒（1）", pages.getAdapter().getPageTitle(1).toString());

        RecyclerView tasks = list(assistant, 0);
        // There is one row per task category, so two rows: the first category with four tasks and
        // the daily one with one.
        Await.until(() -> tasks.getAdapter().getItemCount() == 2);
        View beginner = row(tasks, 0);
        assertEquals("新手任务", text(beginner, R.id.tv_task_title));
        // A long category shows three tasks until it is opened.
        assertEquals(3, ((RecyclerView) beginner.findViewById(R.id.rv_task)).getAdapter().getItemCount());
        assertEquals("查看更多", text(beginner, R.id.tv_expend));
        beginner.findViewById(R.id.rel_expend).performClick();
        // The row is looked up again after the click, and the expanded list holds all four tasks
        // of the category, the finished one included.
        Await.until(() -> ((RecyclerView) row(tasks, 0).findViewById(R.id.rv_task)).getAdapter().getItemCount() == 4);
        assertEquals("收起所有", text(row(tasks, 0), R.id.tv_expend));

        View daily = row((RecyclerView) row(tasks, 1).findViewById(R.id.rv_task), 0);
        // The points come from singleScore, so 5 shows as +5, and because finished is 0 the button
        // shows the unfinishText value.
        assertEquals("+5积分", text(daily, R.id.tv_point));
        assertEquals("去完成", text(daily, R.id.tv_task_status));
        daily.findViewById(R.id.tv_task_status).performClick();
        // forwardType 2 opens the web screen and passes forwardUrlCode unchanged as its url extra.
        assertEquals("h5app/#/clock", started(AcceptH5Activity.class).getStringExtra("url"));

        RecyclerView reminders = list(assistant, 1);
        Await.until(() -> reminders.getAdapter().getItemCount() == 1);
        View reminder = row((RecyclerView) row(reminders, 0).findViewById(R.id.rv_task), 0);
        assertEquals("积分到账", text(reminder, R.id.tv_title));
        // A message with status 0 shows the new-message dot.
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.view_newmsg_point).getVisibility());
        // Tapping the button marks the message read by its msgId, then follows forwardType 1 to
        // the points screen, and after that the screen asks for the info again.
        reminder.findViewById(R.id.tv_task_status).performClick();
        assertEquals("m1", request(READ).getRequestUrl().queryParameter("msgId"));
        started(MinePointActivity.class);
        request(INFO);

        // The right-hand button in the title bar also leads to the points screen.
        assistant.findViewById(R.id.tv_right).performClick();
        started(MinePointActivity.class);
    }

    /**
     * Builds one task object worth 10 points that forwards with type 1 to userInfo, with finished
     * passed through as 0 or 1.
     */
    private static String task(String name, int finished) {
        return "{\"itemName\":\"" + name + "\",\"singleScore\":10,\"finished\":" + finished
                + ",\"unfinishText\":\"去完成\",\"finishText\":\"已完成\",\"forwardType\":1,\"forwardUrlCode\":\"userInfo\"}";
    }

    /** The list of the task page (0) or the reminder page (1). */
    private static RecyclerView list(PPXiaoMiActivity assistant, int page) {
        // Page 0 selects the task fragment and any other value selects the message fragment;
        // requireView throws if that fragment has no view yet.
        Fragment f = page == 0 ? assistant.getTaskFragment() : assistant.getMsgFragment();
        return f.requireView().findViewById(R.id.rv_task);
    }

    /** The next screen of this class the app started, skipping others. */
    private Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        com.prinero.test.Await.until(() -> {
            Intent intent;
            // Each getNextStartedActivity call removes the intent it returns, so intents of other
            // classes passed over here are gone for later calls, and intents with no component are
            // skipped.
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            // The queue is empty with no match, so the lambda reports false to Await.until.
            return false;
        });
        return next[0];
    }
}
