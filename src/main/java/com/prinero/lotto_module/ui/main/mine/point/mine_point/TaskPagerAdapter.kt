/*
 * Feeds a ViewPager a fixed list of task detail fragments and their tab titles, matched by index.
 * titles must hold at least as many entries as the fragment list, because the page count comes
 * from the fragments alone.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prinero.lotto_module.ui.main.mine.point.mine_point.detail_fragment.TaskDetailFragment

class TaskPagerAdapter(fm: FragmentManager, private val list: ArrayList<TaskDetailFragment>, private val titles: ArrayList<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }
    override fun getCount(): Int {
        return list.size
    }
    /**
     * Returns the tab title for the given position.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
