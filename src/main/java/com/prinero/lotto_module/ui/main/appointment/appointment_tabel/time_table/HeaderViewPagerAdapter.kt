/*
 * Pages through headers with one `HeaderFragment` per `LongArray` in `data`. `getItemPosition`
 * returns `POSITION_NONE`, so every page is treated as changed whenever `notifyDataSetChanged`
 * runs.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class HeaderViewPagerAdapter(val fm: FragmentManager, var data: ArrayList<LongArray>) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return HeaderFragment.getInstance(position, data[position])
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
