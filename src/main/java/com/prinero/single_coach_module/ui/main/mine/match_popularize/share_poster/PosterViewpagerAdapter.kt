/*
 * Serves the prebuilt poster fragments to a ViewPager by position and keeps the caller's list
 * itself rather than a copy, so count and pages follow that list.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize.share_poster

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PosterViewpagerAdapter(list: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm){
    var list = ArrayList<Fragment>()

    init {
        this.list = list
    }
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }
}
