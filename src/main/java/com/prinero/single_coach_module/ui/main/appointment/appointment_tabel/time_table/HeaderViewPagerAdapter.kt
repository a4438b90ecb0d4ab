/*
 * Supplies the header ViewPager with one HeaderFragment per LongArray in data.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

class HeaderViewPagerAdapter(val fm: FragmentManager, var data: ArrayList<LongArray>) :
        FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment = HeaderFragment.getInstance(position, data.get(position))

    override fun getCount() = data.size

    private var generation = 0L

    override fun notifyDataSetChanged() {
        generation++
        super.notifyDataSetChanged()
    }

    /**
     * notifyDataSetChanged bumps generation, so each refresh yields new ids and new fragments. For
     * example, generation 1 and position 3 give 4294967296 + 3 = 4294967299.
     */
    override fun getItemId(position: Int): Long = (generation shl 32) or position.toLong()

    /**
     * POSITION_NONE makes the pager drop every page on a data change and request it again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
