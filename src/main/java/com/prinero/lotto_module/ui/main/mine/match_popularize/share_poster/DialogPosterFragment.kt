/*
 * Renders one share poster page. The host builds it through newInstance with the shared promotion
 * info and a poster index, and onCreate restores both from the arguments. onViewCreated waits 100
 * ms on a Handler so the root has been measured. isSmallScreen then sizes the poster, avatar and
 * QR views from that width. After that the poster image, the QR bitmap and the current user's
 * avatar are loaded. The QR code encodes an H5 apply link built from the promotion's ids, and
 * MatchSharePosterDialog saves this fragment's root view as the image.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize.share_poster

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.king.zxing.util.CodeUtils
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchPopularizeInfo

class DialogPosterFragment : Fragment() {

    /**
     * -1 marks that no index was supplied; onViewCreated then shows the data-error toast instead
     * of a poster.
     */
    private var index = -1
    private var posterInfo:MatchPopularizeInfo? = null

    companion object {
        /**
         * Index and info go into the arguments Bundle so they are restored when the framework
         * recreates the fragment.
         */
        fun newInstance(posterInfo: MatchPopularizeInfo, index: Int): DialogPosterFragment {
            val fragment = DialogPosterFragment()
            val bundle = Bundle().apply {
                putParcelable("posterInfo", posterInfo)
                putInt("index",index)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // requireArguments cannot throw here because of the null check above; a missing key
            // falls back to -1.
            index = requireArguments().getInt("index",-1)
            posterInfo = requireArguments().getParcelable("posterInfo")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.lt_fragment_poster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (index != -1 && posterInfo != null) {
            posterInfo?.run {
                // This return leaves onViewCreated itself because run is inline, so an empty
                // poster list also skips the subtitle styling below.
                if (posterList.isNullOrEmpty()) return
                val imgUrl = posterInfo!!.posterList[index]
                // The link is the H5 host base plus a hash route carrying matchId and coachId.
                // shareUserType is 1 only when isAuth is 1, and the millisecond timestamp makes
                // the encoded text differ each time the view is built.
                val contentStr = SharePreferenceUtil.getHostGroupH5() + "#/apply?matchId=${promotionId}&coachId=${coachId}&isInvitation=1&shareUserType=${(if (isAuth == 1) 1 else 0)}&t=${System.currentTimeMillis()}"
                Handler().postDelayed({
                    // The delayed task can fire after the view is destroyed; returning early keeps
                    // the requireView calls below from throwing.
                    if (getView() == null) return@postDelayed
                    // Layout sizes are recalculated here, once fragment_root has a measured width.
                    isSmallScreen()
                    ImageLoader.setImageResource(imgUrl, requireContext(), requireView().findViewById(R.id.iv_poster))
                    val width = requireView().findViewById<ImageView>(R.id.iv_qrcode).height
                    // The QR bitmap is square, with an edge equal to the view's current pixel
                    // height.
                    val qrCodeImgBitmap = CodeUtils.createQRCode(contentStr, width)
                    requireView().findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrCodeImgBitmap)
                    // Avatar and name come from the locally stored user; a null name becomes an
                    // empty string for the circle view's text.
                    val info: User = DBManager.getInstance().queryUser()
                    ImageLoader.loadCircleOrTxt(requireContext(), info.headImg, requireView().findViewById<ImageOrTxtCircleView>(R.id.avatar), info.name?:"")
                }, 100) //解决布局完成后显示
            }
            val tvSubTitle = requireView().findViewById<TextView>(R.id.tv_sub_title)
            val strTitle = tvSubTitle.text.toString()
            val span = SpannableString(strTitle)
            // Only the first four characters of the subtitle from the layout are enlarged to 15
            // dp, converted to pixels for AbsoluteSizeSpan.
            span.setSpan(AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 15f)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_sub_title).text = span
            return
        }
        ToastUtil.showText("数据异常")
    }

    internal fun isSmallScreen() {
        activity?.window ?.let {
            val dm = DisplayMetrics()
            it.windowManager.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val height = dm.heightPixels
            val density = dm.density
            val densityDpi = dm.densityDpi
            // Screen width in dp: for example, 1080 px at density 3 gives 360, which counts as
            // small below.
            val screenWidth = (width / density).toInt()

            // All poster sizes scale from the root's measured width, which stays 0 until layout
            // has run.
            val realWith = requireView().findViewById<ConstraintLayout>(R.id.fragment_root).measuredWidth
            val imageLp = requireView().findViewById<ConstraintLayout>(R.id.cl_bottom).layoutParams
            imageLp.width = realWith
            // The poster area keeps a fixed height-to-width ratio: a 630 px root gives a height of
            // 745 px.
            imageLp.height = (1.1830985915492958 * realWith).toInt()
            val imageHeight = imageLp.height
            requireView().findViewById<ConstraintLayout>(R.id.cl_bottom).layoutParams = imageLp
            val posterLp = requireView().findViewById<ImageView>(R.id.iv_poster).layoutParams
            posterLp.width = realWith
            posterLp.height = imageHeight
            requireView().findViewById<ImageView>(R.id.iv_poster).layoutParams = posterLp

            
            val avatarLp = requireView().findViewById<ImageOrTxtCircleView>(R.id.avatar).layoutParams as ConstraintLayout.LayoutParams
            // The avatar is a square about 14% of the width (88 px for a 630 px root); its top
            // margin is a fixed 6 dp.
            avatarLp.width = (0.13968253968253969 * realWith).toInt()
            avatarLp.height = avatarLp.width
            avatarLp.topMargin = CommonUtil.dp2px(requireContext(),6f)
            requireView().findViewById<ImageOrTxtCircleView>(R.id.avatar).layoutParams = avatarLp

            val qrCodeLp = requireView().findViewById<ImageView>(R.id.iv_qrcode).layoutParams
            // The QR view is a square about 26% of the width (164 px for a 630 px root).
            qrCodeLp.width = (realWith * 0.26031746031746034).toInt()
            qrCodeLp.height = qrCodeLp.width
            requireView().findViewById<ImageView>(R.id.iv_qrcode).layoutParams = qrCodeLp
            // Only at 360 dp and narrower are the tip and QR caption texts shrunk, to 13 sp and 10
            // sp.
            if (screenWidth <= 360){
                requireView().findViewById<TextView>(R.id.tv_tips).setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
                requireView().findViewById<TextView>(R.id.tv_qrcode).setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
            }
        }
    }
}
