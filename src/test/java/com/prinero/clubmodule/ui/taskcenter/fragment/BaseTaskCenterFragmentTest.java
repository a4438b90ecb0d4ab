/*
 * Hosts the task centre fragment in a plain FragmentActivity, then checks the day and month
 * ranking lists and the to-do button. No server reply is stubbed, yet both lists are expected to
 * hold 81 rows.
 */
package com.prinero.clubmodule.ui.taskcenter.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.vipermanage.viper.potential.AddPotentialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The task centre has no host screen in the tree: it is added to a plain FragmentActivity.
 */
public class BaseTaskCenterFragmentTest extends ClubTestCase {

    /** Today's and this month's rankings, and "to do" opens adding a potential member. */
    @Test
    public void theRankingsOfTodayAndThisMonthAreShown() {
        loginClub();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views can be read on the next
        // line.
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new BaseTaskCenterFragment()).commitNow();
        View root = host.getWindow().getDecorView();

        assertEquals("我的今日排名", text(root, R.id.title1));
        RecyclerView ranks = host.findViewById(R.id.rv);
        assertEquals(81, ranks.getAdapter().getItemCount());
        View first = row(ranks, 0);
        assertEquals("员工1", text(first, R.id.tv_name));
        assertEquals("100%", text(first, R.id.tv_completed_precent));
        // Ranks show zero-padded to two digits, so rank 1 reads "01".
        assertEquals("01", text(first, R.id.tv_rank));

        host.findViewById(R.id.ll_month).performClick();
        assertEquals("我的本月排名", text(root, R.id.title1));
        // The list is looked up again after the switch to month, and its first row now holds a
        // different name than the day list.
        RecyclerView month = host.findViewById(R.id.rv);
        assertEquals(81, month.getAdapter().getItemCount());
        assertEquals("会籍1", text(row(month, 0), R.id.tv_name));

        // The to-do button opens the add-potential-member screen.
        host.findViewById(R.id.to_do).performClick();
        assertEquals(AddPotentialActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
