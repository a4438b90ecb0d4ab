/*
 * Supplies one fragment per FileBean to the preview ViewPager. It picks VideoPreFragment for type
 * 1 and ImagePreFragment otherwise, passing the bean as a Parcelable under VActivity.FILEBEAN.
 */
package com.prinero.single_coach_module.ui.main.mine.image_video_player

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VPagerAdapter(fm: FragmentManager, var list: ArrayList<FileBean>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val fileBean = list[position]
        // With ?: 0, a null type compares as 0, so null or any value other than 1 goes to the
        // image branch.
        return if (fileBean.type == null || fileBean.type?:0 != 1) {
            //如果是null或者为图片
            val fragment = ImagePreFragment()
            val bundle = Bundle()
            bundle.putParcelable(VActivity.FILEBEAN, fileBean)
            fragment.arguments = bundle
            fragment
        } else {
            val fragment = VideoPreFragment()
            val bundle = Bundle()
            bundle.putParcelable(VActivity.FILEBEAN, fileBean)
            fragment.arguments = bundle
            fragment
        }
    }

    /**
     * The page count follows the list, so getItem is only asked for positions below list.size.
     */
    override fun getCount(): Int {
        return list.size
    }

}
