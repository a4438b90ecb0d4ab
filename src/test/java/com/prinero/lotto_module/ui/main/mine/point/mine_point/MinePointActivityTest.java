/*
 * Robolectric tests for the points screen. The JSON passed to server.ok is what each path answers
 * with, and request and body read back what the screen sent. Await.until polls while loads finish
 * in the background. The first test checks the first load, the shown totals, the detail list and
 * where each kind of task leads. The second test taps the lottery button: it checks the lottery
 * again, then opens the lottery page or shows a toast. The two helpers find the screen's fragments
 * by class and by task type.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.point.lottery.LotteryActivity;
import com.prinero.lotto_module.ui.main.mine.point.mine_point.detail_fragment.TaskDetailFragment;
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The point tasks, the point detail, and the lottery the points allow. */
public class MinePointActivityTest extends CoachAppTestCase {

    static final String POINTS = "/integral/myDetail";
    static final String DETAIL = "/integral/list";
    /**
     * Values picked to be traced: totalIntegral 300 and surplusIntegral 120 fill the two point
     * labels, and canLottery 1 lets the lottery open. The unfinished newcomer task with
     * forwardType 1 leads to the profile screen. The finished daily task with forwardType 2 opens
     * its dispCodeUrl in the web view.
     */
    static final String TASKS = "{\"totalIntegral\":300,\"surplusIntegral\":120,\"lotteryText\":\"可抽奖1次\",\"canLottery\":1,"
            + "\"newComerTaskList\":[{\"id\":\"t1\",\"itemName\":\"完善资料\",\"itemContent\":\"完善个人资料得20积分\","
            + "\"finished\":0,\"unfinishText\":\"去完善\",\"forwardType\":1,\"integralTaskCode\":\"userInfo\"}],"
            + "\"dayTaskList\":[{\"id\":\"t2\",\"itemName\":\"每日打卡\",\"finished\":1,\"finishText\":\"已完成\","
            + "\"forwardType\":2,\"dispCodeUrl\":\"h5app/#/clock\"}]}";

    @Test
    public void theScreenShowsThePointsTheTasksAndTheDetailAndATaskLeadsToItsModule() throws Exception {
        loginLotto();
        server.ok(POINTS, TASKS);
        server.ok(DETAIL, "{\"records\":[{\"integralType\":\"完善资料\",\"integral\":20,\"addOrMinus\":1,"
                + "\"dateTime\":\"2024-03-01\",\"totalIntegral\":300}]}");
        MinePointActivity screen = Robolectric.buildActivity(MinePointActivity.class).setup().get();
        View page = screen.getWindow().getDecorView();

        // initOrCheck is 1 on the first load and 2 on the check a lottery tap sends, as the second
        // test shows.
        assertEquals(1, body(request(POINTS)).getInt("initOrCheck"));
        assertEquals(1, body(request(DETAIL)).getInt("pageNum"));
        // The totals appear only after the response is handled, so the first label is polled and
        // the rest can be read at once.
        Await.until(() -> "300".equals(text(page, R.id.tv_total_point)));
        assertEquals("120", text(page, R.id.tv_surplus_point));
        assertEquals("可抽奖1次", text(page, R.id.tv_lottery_tips));
        RecyclerView detail = fragment(screen, TaskDetailFragment.class).requireView().findViewById(R.id.recycler_view);
        Await.until(() -> detail.getAdapter().getItemCount() == 1);
        assertEquals("完善资料", text(row(detail, 0), R.id.tv_name));

        RecyclerView beginner = task(screen, TaskFragment.TASK_BEGINNER);
        Await.until(() -> beginner.getAdapter().getItemCount() > 0);
        // In a task row, tv_status holds the task's itemName and tv_operate holds its
        // unfinishText.
        assertEquals("完善资料", text(row(beginner, 0), R.id.tv_status));
        assertEquals("去完善", text(row(beginner, 0), R.id.tv_operate));
        row(beginner, 0).findViewById(R.id.tv_operate).performClick();
        started(UserInfoActivity.class);
        RecyclerView daily = task(screen, TaskFragment.TASK_DAILY);
        Await.until(() -> daily.getAdapter().getItemCount() > 0);
        row(daily, 0).findViewById(R.id.tv_operate).performClick();
        assertEquals("h5app/#/clock", started(AcceptH5Activity.class).getStringExtra("url"));
    }

    @Test
    public void theLotteryIsCheckedAgainBeforeItOpens() throws Exception {
        loginLotto();
        server.ok(POINTS, TASKS);
        MinePointActivity screen = Robolectric.buildActivity(MinePointActivity.class).setup().get();
        // Takes the first load's request off the queue, so that the next request(POINTS) returns
        // the one the tap sends.
        request(POINTS);

        screen.findViewById(R.id.tv_lottery).performClick();
        assertEquals(2, body(request(POINTS)).getInt("initOrCheck"));
        assertEquals(LotteryActivity.URL_LOTTERY, started(LotteryActivity.class).getStringExtra(LotteryActivity.PATH_URL));

        // The second check answers canLottery 0, so the tap shows lotteryText as a toast instead
        // of opening the lottery.
        server.ok(POINTS, "{\"canLottery\":0,\"lotteryText\":\"积分不足\"}");
        screen.findViewById(R.id.tv_lottery).performClick();
        Await.toast("积分不足");
    }

    /**
     * Returns the first attached fragment of the given class. If there is none it throws
     * AssertionError with the class name, so a missing tab fails with a clear message.
     */
    private static Fragment fragment(MinePointActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Task lists share one fragment class and differ only by getTaskType, so the type is matched
     * as well. The helper waits until that fragment has a view, because requireView would throw
     * before then. The one-slot array lets the lambda hand the fragment out, since a lambda can
     * only capture effectively final locals.
     */
    private static RecyclerView task(MinePointActivity screen, int type) {
        Fragment[] found = new Fragment[1];
        Await.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof TaskFragment && ((TaskFragment) f).getTaskType() == type && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return found[0].requireView().findViewById(R.id.recycler_view);
    }
}
