/*
 * Hands a caller-owned fragment list to a ViewPager: the page position is the list index and the
 * page count is the list's current size.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize.share_poster

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PosterViewpagerAdapter(var list: ArrayList<Fragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }
}
