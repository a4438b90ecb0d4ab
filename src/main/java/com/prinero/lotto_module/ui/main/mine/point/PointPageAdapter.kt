/*
 * Feeds a ViewPager one fragment per page from the given list, with titles from a parallel list at
 * the same index. The page count follows the fragment list, so the title list needs at least as
 * many entries. The title list must be an ArrayList, because init casts it to one.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

class PointPageAdapter(mFragmentManager: FragmentManager, fragments: List<Fragment> , mTitleDataList :List<String>) :
    FragmentPagerAdapter(mFragmentManager) {
    private var fragmentTransaction: FragmentTransaction? = null
    private val mFragmentManager: FragmentManager
    private val fragments: List<Fragment>
    private var mTitleDataList :ArrayList<String> = ArrayList()

    init {
        this.fragments =fragments
        this.mTitleDataList = mTitleDataList as ArrayList<String>
        this.mFragmentManager = mFragmentManager
    }
    /**
     * The position comes from the pager in the range 0 to getCount() - 1, so the list is indexed
     * directly.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position] ?: Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitleDataList[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Both overrides only delegate to FragmentPagerAdapter, which attaches, reuses and detaches
     * the page fragments.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }


}
