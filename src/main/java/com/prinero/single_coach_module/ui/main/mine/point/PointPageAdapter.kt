/*
 * Feeds a fixed list of fragments and matching titles to a ViewPager by position. getCount follows
 * the fragments list and titles are read at the same index, so the title list must be at least as
 * long.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

class PointPageAdapter(
    mFragmentManager: FragmentManager,
    fragments: List<Fragment?>,
    mTitleDataList: List<String>
) : FragmentPagerAdapter(mFragmentManager) {
    private val mFragmentManager: FragmentManager
    private var fragmentTransaction: FragmentTransaction? = null
    private val fragments: List<Fragment?>
    private var mTitleDataList =
        ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        val fragment = fragments[position]
        // A null slot becomes a blank Fragment, so the pager still gets a page for that position.
        return fragment?: Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleDataList[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        return obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    init {
        this.mFragmentManager = mFragmentManager
        this.fragments = fragments
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException when the adapter is built.
        this.mTitleDataList =
            mTitleDataList as ArrayList<String>
    }
}
