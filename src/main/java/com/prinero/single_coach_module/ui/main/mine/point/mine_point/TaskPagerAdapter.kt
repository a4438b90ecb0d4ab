/*
 * Feeds prebuilt TaskDetailFragment pages and their tab titles to a ViewPager. The two lists are
 * matched by index.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prinero.single_coach_module.ui.main.mine.point.mine_point.detail_fragment.TaskDetailFragment

import java.util.ArrayList

class TaskPagerAdapter(fm:FragmentManager, private val list:ArrayList<TaskDetailFragment>, private val titles:ArrayList<String>): FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    /**
     * The page count comes only from list. Any extra titles are ignored, and a missing title makes
     * getPageTitle throw for that position.
     */
    override fun getCount(): Int {
        return list.size
    }

    /**
     * 获取tab标题
     */
    override fun getPageTitle(position: Int): CharSequence?{
        return titles[position]
    }
}
