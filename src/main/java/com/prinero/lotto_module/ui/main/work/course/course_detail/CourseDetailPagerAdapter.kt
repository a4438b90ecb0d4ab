package com.prinero.lotto_module.ui.main.work.course.course_detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

/**
 * Serves a fixed list of fragments as pager pages, with a title for each page. titles must be at
 * least as long as list, because getPageTitle indexes it by the same position.
 */
class CourseDetailPagerAdapter(
    fm: FragmentManager,
    var list: ArrayList<Fragment>,
    var titles: ArrayList<String>
) : FragmentPagerAdapter(fm) {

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
     * A position past the end of titles is ignored. Otherwise the title is replaced and the
     * adapter is notified, so attached tabs can refresh their labels.
     */
    fun setPageTitle(position: Int, title: String) {
        if (titles.size > position) {
            titles[position] = title
            notifyDataSetChanged()
        }
    }


}
