/*
 * Shows one poster page inside the share dialog's pager: the poster image chosen by index from the
 * passed poster list, a QR code for an invitation link built from the poster's ids, and the
 * current user's avatar. onCreate reads the arguments set by newInstance, and onViewCreated checks
 * them. It then posts the loading work 100 ms later, where isSmallScreen sizes the views from the
 * root's measured width before the images are set. onDestroyView drops any pending post, and the
 * delayed block also returns if the view is already gone.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize.share_poster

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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.king.zxing.util.CodeUtils
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchPopularizeInfo

import kotlinx.android.synthetic.main.fragment_poster.*

class DialogPosterFragment: Fragment() {

    companion object{
        /**
         * Stores the poster data and page position under the keys onCreate reads back; the
         * fragment manager keeps arguments when the fragment is recreated.
         */
        fun newInstance(posterInfo: MatchPopularizeInfo, index:Int): DialogPosterFragment {
            val fragment = DialogPosterFragment()
            val bundle = Bundle()
            bundle.putParcelable("posterInfo",posterInfo)
            bundle.putInt("index",index)
            fragment.arguments = bundle
            return fragment
        }
    }

    // -1 means no index was passed, which makes onViewCreated show an error toast instead of
    // loading.
    private var index: Int = -1

    private var posterInfo: MatchPopularizeInfo? = null

    // Used only to delay the loading block; onDestroyView clears it.
    private val posterHandler by lazy { Handler() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            index = this.getInt("index", -1)
            posterInfo = this.getParcelable("posterInfo")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_poster,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
//        初始化view
        // 参数未传递
        if (index == -1 || posterInfo == null) {
            ToastUtil.showText("数据异常")
        }else{
            // 加载海报地址
            posterInfo?.run {
                // A null or empty poster list returns from onViewCreated itself, so the subtitle
                // sizing below is skipped too.
                this.posterList?.run {
                    if (this.isEmpty()) {
                        // 海报数据为空
                        return
                    }
                }  ?: kotlin.run {
                    return
                }

                val posterUrl = this.posterList[index] as String
                // Invitation link that carries promotionId as matchId and the coach id, with
                // shareUserType 1 only when isAuth is 1; t adds the current time in milliseconds,
                // so each generated link differs.
                val qrcodeUrl =
                    "${SharePreferenceUtil.getHostGroupH5()}#/apply?matchId=${this.promotionId}&" +
                            "coachId=${this.coachId}&isInvitation=1&shareUserType=${if (this.isAuth == 1) 1 else 0}&" +
                            "t=${System.currentTimeMillis()}"
                // The 100 ms wait lets a layout pass run first, so fragment_root and iv_qrcode
                // report measured sizes instead of 0.
                posterHandler.postDelayed({
                    if (getView() == null) return@postDelayed
                    isSmallScreen()
                    // 加载宣传海报背景
                    ImageLoader.setImageResource(
                        posterUrl,
                        requireContext(),
                        iv_poster
                    )

                    // 加载二维码
                    val qrCodeHeight = iv_qrcode.height
                    // The QR side comes from iv_qrcode's height after the last layout pass; the
                    // size that isSmallScreen just set takes effect only on the next pass.
                    val qr = CodeUtils.createQRCode(qrcodeUrl, qrCodeHeight)
                    iv_qrcode.setImageBitmap(qr)

                    //用户头像
                    val queryUser = DBManager.getInstance().queryUser()
                    // A null user name is passed as an empty string.
                    ImageLoader.loadCircleOrTxt(requireContext(), queryUser.headImg, avatar, queryUser.name ?: "")
                },100)
            }
            //子标题，字号，四个字
            val subTitleStr = tv_sub_title.text.toString()
            val spannableString = SpannableString(subTitleStr)
            // Converted to pixels because AbsoluteSizeSpan with one argument reads its size as
            // pixels; only the first four characters of the subtitle get this size.
            val ab = DensityUtil.dip2px(requireContext(), 15f)
            spannableString.setSpan(AbsoluteSizeSpan(ab), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_sub_title.text = spannableString
        }
    }

    override fun onDestroyView() {
        // Removes the pending load so it never runs against destroyed views.
        posterHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Sizes the poster views from the root's measured width, so it must run after layout. For a
    // 1000 px wide root, the poster and cl_bottom become 1000 x 1183, the QR code 260 x 260 and
    // the avatar 139 x 139 with a 6 dp top margin.
    fun isSmallScreen(){
        //计算 fragment布局区域尺寸
        val activity = activity ?: return
        activity.window ?: return
        val metrics = DisplayMetrics()
        activity.window.windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val density = metrics.density
        val densityDpi = metrics.densityDpi
        // For example, 1080 px at density 3 gives 360 dp, which still counts as small in the check
        // below.
        val screenWidth = ((widthPixels) / density).toInt()//屏幕宽度(dp)

        //海报背景图按固定比例由宽度计算高度
        val fragmentWidth = fragment_root.measuredWidth*1.0

        cl_bottom.layoutParams = cl_bottom.layoutParams.apply {
            width = fragmentWidth.toInt()
            height = (fragmentWidth*1.1830985915492958).toInt()
        }
        iv_poster.layoutParams = iv_poster.layoutParams.apply {
            width = fragmentWidth.toInt()
            height = (fragmentWidth*1.1830985915492958).toInt()
        }

        // 以海报宽度的固定比例计算二维码边长
        iv_qrcode.layoutParams = iv_qrcode.layoutParams.apply {
            width = (fragmentWidth*0.26031746031746034).toInt()
            height = width
        }

        avatar.layoutParams = avatar.layoutParams.apply {
            // Same object as the apply receiver, cast so topMargin can be set; the avatar's parent
            // must be a ConstraintLayout or the cast throws.
            var clayoutParams = avatar.layoutParams as ConstraintLayout.LayoutParams
            clayoutParams.width = (fragmentWidth*0.13968253968253969).toInt()
            clayoutParams.height = clayoutParams.width
            clayoutParams.topMargin = CommonUtil.dp2px(requireContext(), 6f)
        }

        //当屏宽不大于360dp时，缩小文字字号
        if (screenWidth<=360){
            tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
            tv_qrcode.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
        }

    }
}
