package com.prinero.lotto_module.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.message.MessageModuleFragment;
import com.prinero.lotto_module.ui.main.mine.MineFragment2;
import com.prinero.lotto_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.lotto_module.ui.main.work.new_version.WorkFragment1;
import com.prinero.test.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class LottoMainActivityTest extends AppTestCase {

    @Test
    public void theCoachAppOpensWithItsFourTabs() {
        login(6, "https://webapp.example/");
        LottoMainActivity activity = Robolectric.setupActivity(LottoMainActivity.class);
        assertFalse(activity.isFinishing());
        BottomNavigationView tabs = activity.findViewById(R.id.bnve);
        int[] items = {R.id.menu_home, R.id.menu_vip, R.id.menu_msg, R.id.menu_mine};
        Class<?>[] fragments = {WorkFragment1.class, SingleVipGroupByLetterFragment.class,
                MessageModuleFragment.class, MineFragment2.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            ShadowLooper.idleMainLooper();
            Fragment shown = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            assertTrue(fragments[i].isInstance(shown));
        }
    }
}
