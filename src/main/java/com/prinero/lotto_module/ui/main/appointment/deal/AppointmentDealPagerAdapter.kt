/*
 * Serves pager pages straight from a fragment list the caller supplies, so the page count and
 * order follow that list.
 */
package com.prinero.lotto_module.ui.main.appointment.deal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AppointmentDealPagerAdapter(
    var list: ArrayList<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * Creates nothing. It returns the list entry at this index, so position must be within the
     * list's bounds.
     */
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return "aaa"
    }
}
