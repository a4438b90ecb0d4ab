/*
 * Pager adapter that builds one preview fragment per FileBean. Type 1 becomes a VideoPreFragment
 * and any other type, including null, becomes an ImagePreFragment. Each fragment receives its bean
 * under VActivity.FILEBEAN.
 */
package com.prinero.lotto_module.ui.main.mine.image_video_player

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VPagerAdapter(
        fm: FragmentManager,
        var list: ArrayList<FileBean>
) : FragmentPagerAdapter(fm) {

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position.
     */
    override fun getItem(position: Int): Fragment {
        val fileBean = list[position]
        return if (fileBean.type != null && fileBean.type == 1) {
            VideoPreFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(VActivity.FILEBEAN, fileBean)
                }
            }
        } else {
            ImagePreFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(VActivity.FILEBEAN, fileBean)
                }
            }
        }
    }

    /**
     * The page count follows the list's current size.
     */
    override fun getCount(): Int {
        return list.size
    }
}
