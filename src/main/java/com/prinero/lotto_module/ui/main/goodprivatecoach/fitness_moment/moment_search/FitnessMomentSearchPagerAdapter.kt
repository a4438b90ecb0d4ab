/*
 * Feeds a ViewPager a fixed list of fragments with matching tab titles; both lists are read by the
 * same page position, so titles needs at least as many entries as list.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class FitnessMomentSearchPagerAdapter(fm: FragmentManager, var list:ArrayList<Fragment>,
                                      var titles:ArrayList<String>):
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    fun setPageTitle(position: Int,s:String){
        // Out-of-range positions are ignored; notifyDataSetChanged makes the pager read its titles
        // again.
        if (titles.size>position){
            titles[position]=s
            notifyDataSetChanged()
        }
    }
}
