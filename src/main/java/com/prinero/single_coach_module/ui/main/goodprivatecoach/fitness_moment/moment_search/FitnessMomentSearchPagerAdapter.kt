/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles. Both are indexed
 * by the same position, so titles needs at least as many entries as list.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FitnessMomentSearchPagerAdapter(fm: FragmentManager, var list: ArrayList<Fragment>, var titles: ArrayList<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }


    /**
     * Positions past the end of titles are ignored. Otherwise the pager's observers are notified
     * so they re-read getPageTitle.
     */
    fun setPageTitle(position: Int, s: String) {
        if (titles.size > position) {
            titles[position] = s
            notifyDataSetChanged()
        }
    }
}
