/*
 * Serves a fixed list of fragments with matching tab titles to a ViewPager, resuming only the
 * visible page; titles can be replaced later by index.
 */
package com.prinero.single_coach_module.ui.main.dynamic.ui3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeMomentPagerAdapter (fm: FragmentManager, var list: ArrayList<Fragment>, var titles: Array<String> ) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence?  {
        return titles[position]
    }

    /**
     * Ignores positions past the title array; otherwise replaces the title in place and notifies
     * the pager so the tab label redraws.
     */
    fun setPageTitle(position: Int, item : String) {
        if (titles.size > position) {
            titles[position] = item
            notifyDataSetChanged()
        }
    }

}
