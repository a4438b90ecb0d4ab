/*
 * Serves a fixed list of fragments to a pager by position. Each page takes its title from titles
 * at the same index, or an empty string when titles is shorter than list.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SettingPagerAdapter(var list: ArrayList<Fragment>, var titles: Array<String>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (titles.size > position) return titles[position]

        return ""
    }
}
