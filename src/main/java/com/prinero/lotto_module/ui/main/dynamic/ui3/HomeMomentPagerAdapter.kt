/*
 * Supplies a fixed list of fragments and their titles to a ViewPager, resuming only the current
 * page's fragment. Titles can be replaced in place, and each replacement refreshes the pager.
 */
package com.prinero.lotto_module.ui.main.dynamic.ui3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeMomentPagerAdapter(fm:FragmentManager, var list:ArrayList<Fragment>, var titles:Array<String>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    fun setPageTitle(position:Int, s:String){
        // Out-of-range positions are ignored silently.
        if(titles.size>position){
            titles[position]=s
            notifyDataSetChanged()
        }
    }
}
