/*
 * Supplies a fixed list of fragments as pager pages, with titles taken from a parallel array.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SettingPagerAdapter(var list: ArrayList<Fragment>, var titles: Array<String>, fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions beyond the titles array get an empty title instead of throwing.
        if (titles.size > position) {
            return titles[position]
        }
        return ""
    }
}
