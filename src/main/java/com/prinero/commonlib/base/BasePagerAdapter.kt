/*
 * ViewPager adapter over a fixed list of fragments, with a matching list of tab titles. The
 * fragment list sets the page count; the title list is read by the same index. Creating and
 * destroying pages is left to FragmentPagerAdapter.
 */
package com.prinero.commonlib.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

class BasePagerAdapter(
    mFragmentManager: FragmentManager,
    fragments: List<Fragment>,
    mTitleDataList: List<String>
) :
    FragmentPagerAdapter(mFragmentManager) {
    private val mFragmentManager: FragmentManager
    private val fragments: List<Fragment>
    private var fragmentTransaction: FragmentTransaction? = null
    private var mTitleDataList: ArrayList<String> =
        ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles must be at least as long as the fragment list, or this throws
        // IndexOutOfBoundsException for the later pages.
        return mTitleDataList.get(position)
    }

    override fun getCount(): Int {
        // The count comes from the fragments alone; titles are not checked against it.
        return fragments.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj: Any = super.instantiateItem(container, position)
        return obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    init {
        this.mFragmentManager = mFragmentManager
        this.fragments = fragments
        // An ArrayList is used as given; any other List type is copied into one.
        this.mTitleDataList = mTitleDataList as? ArrayList<String> ?: ArrayList(mTitleDataList)
    }
}
