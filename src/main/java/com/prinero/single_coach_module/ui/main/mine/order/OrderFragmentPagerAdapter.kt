/*
 * Serves the given fragments as pages in list order. Positions 0 to 2 get fixed titles, and any
 * further position gets none.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderFragmentPagerAdapter(
    private val mContext: Context,
    fm: FragmentManager,
    val list: ArrayList<Fragment>
) : FragmentPagerAdapter(fm) {

    /**
     * Returns the instances held in list, so the caller creates them.
     */
    override fun getItem(position: Int): Fragment = list[position]


    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> "已接单"
        1 -> "已完成"
        2 -> "已取消"
        else -> null
    }


}
