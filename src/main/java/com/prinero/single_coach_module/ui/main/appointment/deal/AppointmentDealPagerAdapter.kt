/*
 * Serves fragments from the activity's shared list by index, so the pager shows the same instances
 * the activity later refreshes. The page count is the list's size.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AppointmentDealPagerAdapter (var list : ArrayList<Fragment>,fm: FragmentManager): FragmentPagerAdapter(fm) {


    /**
     * No fragment is created here; a position outside the list throws IndexOutOfBoundsException.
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
