/*
 * Feeds a ViewPager one prebuilt fragment per plan type tab and takes each tab's text from the
 * title bean at the same index. The page count comes from fragmentList alone, so titles needs at
 * least as many entries or getPageTitle throws.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingTabTitleBean;

import java.util.List;

/**
 * Pages of the plan list, one fragment per tab; the tab text is the title at the same position.
 */
public class TrainingFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<TrainingTabTitleBean> titles;

    public TrainingFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<TrainingTabTitleBean> titles) {
        // With this behavior only the page on screen reaches RESUMED, and neighbouring pages the
        // pager keeps stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getTabTitle();
    }
}
