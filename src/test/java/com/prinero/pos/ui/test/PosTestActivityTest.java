/*
 * Checks the point-of-sale test tool's six tabs: which tab it opens on, and which tabs show their
 * real test fragment or the lock page. Each test logs in a club user, stores local unlock
 * statuses, gives the server an unlock answer and opens the tool at a tab index. The order of the
 * status arguments (body, perfect, physical, static, action, sport) matches the tab order. The
 * second test shows that the server's statuses win over the stored ones and are written back to
 * the database.
 */
package com.prinero.pos.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.db.DBManager;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.bodycomposition.BodyCompositionFragment;
import com.prinero.pos.ui.index.PosLockFragment;
import com.prinero.pos.ui.pay.PayActivity;
import com.prinero.pos.ui.perfect.PerfectContentFragment;
import com.prinero.pos.ui.physicalfitness.PhysicalfitnessFragment;

import org.junit.Test;

public class PosTestActivityTest extends PosTestCase {

    @Test
    public void opensAtTheChosenTestAndShowsTheLockOnTestsNotUnlocked() throws Exception {
        loginClub("1");
        // Here the stored statuses match the server's answer, so the tab layout doesn't depend on
        // which of the two is read.
        unlock(1, 0, 1, 0, 1, 2);
        server.ok("/pos/coach/isUnlock", statuses(1, 0, 1, 0, 1, 2));
        PosTestActivity activity = openTestTool(2);

        // The unlock query must carry the logged-in user's token in its header.
        assertEquals("token-1", request("/pos/coach/isUnlock").getHeader("token"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(6, titles.getChildCount());
        assertEquals("体适能评估", ((TextView) titles.getChildAt(2)).getText().toString());
        assertTrue(activity.getFragmentList().get(0) instanceof BodyCompositionFragment);
        assertTrue(activity.getFragmentList().get(2) instanceof PhysicalfitnessFragment);
        // Tabs 1, 3 and 5 carry status 0 or 2, and both give the lock page; only status 1 unlocks
        // a tab.
        for (int locked : new int[]{1, 3, 5}) {
            assertTrue(activity.getFragmentList().get(locked) instanceof PosLockFragment);
        }

        // The lock page's pay button must lead to the payment screen.
        activity.getFragmentList().get(1).getView().findViewById(R.id.pay_tv).performClick();
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theServersUnlockStatusesAreStoredAndDecideTheTabs() throws Exception {
        loginClub("1");
        unlock(0, 0, 0, 0, 0, 0);
        // Stored statuses lock every tab while the server unlocks only tab 1, so the assertions
        // below can tell which source decides.
        server.ok("/pos/coach/isUnlock", statuses(0, 1, 0, 0, 0, 0));
        PosTestActivity activity = openTestTool(1);

        assertTrue(activity.getFragmentList().get(1) instanceof PerfectContentFragment);
        assertTrue(activity.getFragmentList().get(0) instanceof PosLockFragment);
        // The server's answer is stored as the pay permission, replacing the all-zero local
        // statuses.
        assertEquals(1, DBManager.getInstance().queryPayPermission().getPerfectDimeStatus());
    }

    /**
     * Builds the unlock answer's JSON, with the overall isUnlock flag always 1; for example,
     * statuses(0, 1, 0, 0, 0, 0) yields perfectDimeStatus 1 and every other status 0.
     */
    private static String statuses(int body, int perfect, int physical, int statics, int action, int sport) {
        return "{\"isUnlock\":1,\"bodyCompositionStatus\":" + body + ",\"perfectDimeStatus\":" + perfect
                + ",\"physFitnEvalStatus\":" + physical + ",\"staticAsseStatus\":" + statics
                + ",\"actionEvalStatus\":" + action + ",\"sportPerfStatus\":" + sport + "}";
    }
}
