package com.prinero.lotto_module.ui.base

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

class BasePagerAdapter(private val mFragmentManager: FragmentManager, private val fragments: List<Fragment>, mTitleDataList: List<String>) : FragmentPagerAdapter(mFragmentManager) {
    private var fragmentTransaction: FragmentTransaction? = null
    private var mTitleDataList: ArrayList<String> = ArrayList()

    init {
        // The title list is used as given when it is an ArrayList, otherwise it is copied. It
        // needs at least as many entries as fragments, because getCount comes from fragments.
        this.mTitleDataList = mTitleDataList as? ArrayList<String> ?: ArrayList(mTitleDataList)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitleDataList[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }
}
