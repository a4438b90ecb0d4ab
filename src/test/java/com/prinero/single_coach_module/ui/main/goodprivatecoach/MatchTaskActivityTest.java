/*
 * Opens the match task screen on its own and checks its two tabs, the regular task list with its
 * expandable rules, and the header tap that shows a toast.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The task page has no caller left in the app and no server call, so it opens on its own. */
public class MatchTaskActivityTest extends SingleTestCase {

    @Test
    public void theTaskPageShowsTheRegularAndPopularityTasksAndOpensATasksRule() {
        loginSingleCoach();
        MatchTaskActivity tasks = Robolectric.setupActivity(MatchTaskActivity.class);
        ViewPager pager = tasks.findViewById(R.id.viewpager);
        // Two pages, one for each tab title checked below.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(withText(tasks.findViewById(R.id.tabs), "常规任务"));
        assertNotNull(withText(tasks.findViewById(R.id.tabs), "人气任务"));

        View regular = fragmentView(tasks, MatchTaskFragment.class);
        assertEquals(View.VISIBLE, regular.findViewById(R.id.lin_normal).getVisibility());
        // On the regular tab the popularity block is INVISIBLE rather than GONE, so it still takes
        // up its space.
        assertEquals(View.INVISIBLE, regular.findViewById(R.id.lin_popularity).getVisibility());
        RecyclerView list = regular.findViewById(R.id.rv_matchtask);
        // The regular list holds 16 tasks with no server answer queued.
        assertEquals(16, list.getAdapter().getItemCount());
        View task = row(list, 0);
        assertEquals(View.GONE, task.findViewById(R.id.tv_rule).getVisibility());
        // Each arrow tap flips the rule text's visibility, so two taps return it to GONE.
        task.findViewById(R.id.iv_arrow).performClick();
        assertEquals(View.VISIBLE, task.findViewById(R.id.tv_rule).getVisibility());
        task.findViewById(R.id.iv_arrow).performClick();
        assertEquals(View.GONE, task.findViewById(R.id.tv_rule).getVisibility());

        tasks.findViewById(R.id.iv_header1).performClick();
        // The header tap only shows a fixed toast text.
        assertEquals("切换cp...", ShadowToast.getTextOfLatestToast());
    }
}
