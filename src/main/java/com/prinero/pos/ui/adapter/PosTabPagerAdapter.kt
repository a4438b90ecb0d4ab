/*
 * Backs a ViewPager with a fixed list of fragments and, as the title bar's tab provider, returns
 * the tab bean at the same position as each page. Only the fragment list sets the page count.
 */
package com.prinero.pos.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prinero.pos.bean.PosTabBean
import com.prinero.pos.widget.PosTitleBar

import java.util.ArrayList

class PosTabPagerAdapter(
    private val mFragmentManager: FragmentManager,
    fragments: MutableList<out Fragment>,
    mTitleDataList: MutableList<out PosTabBean>
) : FragmentPagerAdapter(mFragmentManager), PosTitleBar.PosTabBeanProvider {
    private val fragments: MutableList<out Fragment>

    private var mTitleDataList: ArrayList<PosTabBean> = ArrayList()

    override fun getPagePosTabBean(position: Int): PosTabBean {
        // Read by the same index as the fragments, so the title list needs at least getCount()
        // entries or this lookup throws.
        return mTitleDataList[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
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

    // POSITION_NONE: pages are always recreated on notifyDataSetChanged
    override fun getItemPosition(obj: Any): Int {
        return -2
    }

    init {
        this.fragments = fragments
        // The title list must be an ArrayList at runtime; any other MutableList makes this cast
        // throw ClassCastException during construction.
        this.mTitleDataList = mTitleDataList as ArrayList<PosTabBean>
    }
}
