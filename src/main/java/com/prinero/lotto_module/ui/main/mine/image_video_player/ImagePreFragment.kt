/*
 * Shows one image inside the pager viewer: onCreate reads a FileBean from the fragment arguments,
 * and onViewCreated loads its URL with Glide into a pinch-zoomable view. Tapping the image ends
 * the host activity, which closes the whole viewer rather than just this page.
 */
package com.prinero.lotto_module.ui.main.mine.image_video_player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.widget.PinchImageView

class ImagePreFragment : Fragment() {

    var filebean: FileBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one VPagerAdapter uses when it builds the arguments; missing
        // arguments or a missing key leave filebean null.
        filebean = arguments?.getParcelable<FileBean>(VActivity.FILEBEAN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_fragment_image_pre, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a bean the inflated layout stays empty, and this guard is what makes the
        // non-null assertion below hold.
        filebean ?: return

        val ivPhoto = view.findViewById(R.id.photo) as PinchImageView

        // The raw url passes through CommonUtil.getImageUrl before Glide loads it.
        Glide.with(requireContext()).load(
            CommonUtil.getImageUrl(
                filebean!!.url
            )
        ).into(ivPhoto)

        // Tapping the image closes the viewer
        ivPhoto.setOnClickListener {
            activity?.finish()
        }
    }


}
