/*
 * Gives a ViewPager a fixed list of fragments, one page per list entry, in list order.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderFragmentPagerAdapter(
    private val mContext: Context,
    fm: FragmentManager,
    val list: ArrayList<Fragment>
) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Titles are fixed for positions 0 to 2, the same indices as OrderContract's tab constants;
     * any other position gets a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "已接单"
            1 -> "已完成"
            2 -> "已取消"
            else -> null
        }
    }
}
