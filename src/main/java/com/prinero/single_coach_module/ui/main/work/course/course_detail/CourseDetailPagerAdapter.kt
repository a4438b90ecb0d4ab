/*
 * Pages a given list of fragments, taking each page's title from the titles list at the same
 * index; setPageTitle replaces one title in place and refreshes the adapter.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class CourseDetailPagerAdapter(fm: FragmentManager, var list: ArrayList<Fragment>, var titles: ArrayList<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    fun setPageTitle(position: Int, title: String) {
        // Positions past the end of titles are ignored; titles must be at least as long as list,
        // or getPageTitle throws.
        if (titles.size > position) {
            titles[position] = title
            notifyDataSetChanged()
        }
    }
}
