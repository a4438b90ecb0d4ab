/*
 * Shows one image page of the preview pager. onCreate reads the FileBean from the fragment
 * arguments. onViewCreated then loads its url through CommonUtil.getImageUrl and Glide into the
 * PinchImageView. Tapping the image finishes the host activity.
 */
package com.prinero.single_coach_module.ui.main.mine.image_video_player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.widget.PinchImageView

/**
 * 图片预览
 */

class ImagePreFragment : Fragment() {

    /**
     * 需要展示的文件
     */
    var filebean: FileBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // VPagerAdapter stores the bean under VActivity.FILEBEAN; if the arguments are missing or
        // lack that key, filebean stays null.
        filebean = arguments?.getParcelable(VActivity.FILEBEAN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_pre, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no file the inflated layout is left without an image, and this early return is what
        // keeps the later filebean!! from throwing.
        if (filebean == null) {
            return
        }
        val photoView = view.findViewById<PinchImageView>(R.id.photo)

        Glide.with(requireContext()).load(CommonUtil.getImageUrl(filebean!!.url))
                .into(photoView)//加载图片
        // A tap closes the whole preview activity, not just this page.
        photoView.setOnClickListener {
            activity?.finish()
        }
    }
}
