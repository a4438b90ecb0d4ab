/*
 * Drives a profile screen with a header, a collapsible performance panel that slides down over the
 * content, and a grouped menu list, acting as the view for MinePresenter. initView creates the
 * presenter first, then wires the lists, and posts a measurement of the panel. Only after that
 * measurement does it ask for performance data, so showPerformance can add grid rows to a known
 * base height. explosionHeight, fixedHeight and isExplosion are shared by initPerformance,
 * openMenu and showPerformance to keep the panel offset and the scroll view shift in step. Taps
 * open other screens, and several are launched for a result so that onActivityResult can reload
 * user info or performance.
 */
package com.prinero.lotto_module.ui.main.mine

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.qrcode.CustomerServiceWxActivity
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.BlurTransformation
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.CommonTipsDialog
import com.prinero.commonlib.widget.CornerImageView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.ShapeView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.GuidePanelBean
import com.prinero.lotto_module.bean.WorkPerformanceItemBean
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.ui.main.appointment.deal.AppointmentDealActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.lotto_module.ui.main.mine.accountsecurity.AccountSecrityActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.lotto_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.lotto_module.ui.main.mine.income.UserIncomeActivity
import com.prinero.lotto_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.lotto_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.lotto_module.ui.main.mine.setting.SettingActivity
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.lotto_module.ui.main.performance_report.display_data.DisplayDataActivity
import com.prinero.lotto_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity
import com.prinero.lotto_module.ui.main.weimen.WeiMenUtil
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.widget.MyGridLayoutManager
import com.prinero.lotto_module.widget.NotificationCheckDialog

import java.util.ArrayList

/**
 * Implements MineContractView.View, so the presenter pushes data back through the overridden show
 * methods. It also serves as the single click listener for the header views registered in
 * initListener.
 */
class MineFragment2 : MvcBaseFragment(), MineContractView.View, View.OnClickListener {
    override fun showCertification(status: Int) {

    }

    override fun loadFinish(showMask: Boolean) {
        // The qualified super call picks the default body declared on MineContractView.View rather
        // than any member of the base fragment.
        super<MineContractView.View>.loadFinish(showMask)
    }

    /**
     * Log tag used by the panel height traces in initPerformance and showPerformance.
     */
    var TAG_PERFORMANCE = "tag_performance"

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_mine2
    }

    /**
     * Assigned as the first step of initView; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MinePresenter
    lateinit var adapter: MineItemAdapter
    lateinit var performanceAdapter: PerformancePanelAdapter
    /**
     * Order matters: the presenter must exist before the list setup, the posted performance load
     * and getUserInfo all call into it.
     */
    override fun initView() {
        presenter = MinePresenter(this)
        val typface =
            Typeface.createFromAsset(requireActivity().assets, "fonts/DINCond-Black.otf")
        requireView().findViewById<TextView>(R.id.tv_month_performance).setTypeface(typface)
        initializeItemData()
        initPerformance()
        presenter.getUserInfo()
        checkNotificationEnable()
        initListener()
    }

    fun initializeItemData() {
        // The menu list is built empty; presenter.initializeItemData later fills it through
        // showItem.
        requireView().findViewById<RecyclerView>(R.id.rv_item).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The adapter reports a tapped item's string id, which itemClickListener maps to a screen.
        adapter = MineItemAdapter(ArrayList()) {
            itemClickListener(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = adapter
        // Turning off nested scrolling lets the enclosing scroll view drive scrolling instead of
        // the list scrolling on its own.
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_item).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            // Every item gets 16dp left, right and bottom. The first item also gets 16dp on top,
            // and the last item's bottom is widened to 60dp. With three items, position 0 is top
            // 16/bottom 16 and position 2 is bottom 60; a lone item gets both top 16 and bottom
            // 60.
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // getChildAdapterPosition gives -1 for a view no longer bound to the adapter,
                // which matches neither the first nor the last case.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.top = DensityUtil.dip2px(requireContext(), 16f)
                }
                outRect.left = DensityUtil.dip2px(requireContext(), 16f)
                outRect.right = DensityUtil.dip2px(requireContext(), 16f)
                outRect.bottom = DensityUtil.dip2px(requireContext(), 16f)
                // The adapter was attached before this decoration was added, so the non-null
                // assertion holds while the list is laid out.
                if (position == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DensityUtil.dip2px(requireContext(), 60f)
                }
            }
        })
        presenter.initializeItemData()
    }

    private fun initPerformance() {
        // The grid adapter starts empty; showPerformance supplies the rows via resetData.
        performanceAdapter = PerformancePanelAdapter(requireContext(), ArrayList())
        performanceAdapter.listener = object : PerformancePanelAdapter.Listener {
            override fun itemClick(bean: WorkPerformanceItemBean) {
                val curType = bean.sortKey
                // A null or empty sortKey is ignored, and keys other than the three below fall
                // through the when and do nothing.
                if (curType.isNullOrEmpty()) return
                when (curType) {
                    "performance" -> WorkAnalysisReportActivity.startToAnalysisReportActivity(
                        requireContext(), WorkAnalysisReportActivity.TYPE_ANALYSIS_YEJI
                    )
                    "course" -> WorkAnalysisReportActivity.startToAnalysisReportActivity(
                        requireContext(), WorkAnalysisReportActivity.TYPE_ANALYSIS_HAOKE
                    )
                    "member" -> WorkAnalysisReportActivity.startToAnalysisReportActivity(
                        requireContext(), WorkAnalysisReportActivity.TYPE_ANALYSIS_XUEYUAN
                    )
                }
            }

            override fun tips(bean: WorkPerformanceItemBean) {
                val dialog = CommonTipsDialog()
                val extras = Bundle()
                // The dialog reads its text from the "tips" argument; a null tip is sent as an
                // empty string.
                extras.putString("tips", bean.tips ?: "")
                dialog.arguments = extras
                dialog.show(childFragmentManager, "CommonTipsDialog")
            }

        }
        // Posting defers the work until the panel has been laid out, so measuredHeight is a real
        // size rather than 0. That height becomes both the fixed base and the current travel
        // distance. The panel is pushed up by it, which leaves it collapsed.
        requireView().findViewById<ConstraintLayout>(R.id.cl_performance_panel).post {
            explosionHeight = requireView().findViewById<ConstraintLayout>(R.id.cl_performance_panel).measuredHeight
            fixedHeight = explosionHeight
            requireView().findViewById<ConstraintLayout>(R.id.cl_performance).translationY = -explosionHeight.toFloat()
            // 调整滚动区域位置
            requireView().findViewById<NestedScrollView>(R.id.scrooview_panel).apply {
                // The scroll view is shifted relative to its current offset, so this and the later
                // adjustments in showPerformance add up instead of overwriting each other.
                translationY = this.translationY - explosionHeight
            }
            Log.e(
                TAG_PERFORMANCE,
                "init.....fixedHeight==explosionHeight...." + fixedHeight
            )
            // Loading waits for the measurement so that showPerformance computes fixedHeight plus
            // row height rather than starting from 0.
            presenter.loadPerformance()
            // The guide can anchor to the arrow now that the layout is measured.
            addExploreGuideView()
        }


    }

    private fun initListener() {
        // Every view registered here routes to onClick, which tells them apart by id.
        requireView().findViewById<ImageView>(R.id.view_masker).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_watch).setOnClickListener(this)
        requireView().findViewById<ShapeView>(R.id.view_arrow).setOnClickListener(this)
        requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_avatar)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_data_analysis).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_data_report).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_data_setting).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_header).setOnClickListener(this)
    }

    /**
     * True while the panel is expanded; openMenu flips it before animating.
     */
    var isExplosion = false
    /**
     * Distance the panel travels between collapsed (-explosionHeight) and expanded (0); it equals
     * fixedHeight plus grid row height once data has arrived.
     */
    var explosionHeight = 0
    var fixedHeight = 0 // 爆点固定高度
    /**
     * Set after the first performance response, whether it succeeds or fails.
     */
    var isInitPerformance = false // 是否初始化业绩
    /**
     * Restyles first, then animates translationY over 240ms from -explosionHeight to 0 when
     * opening, or from 0 to -explosionHeight when closing. It relies on explosionHeight having
     * been set by the posted measurement in initPerformance.
     */
    private fun openMenu() {
        isExplosion = !isExplosion
        setExpStyle(isExplosion)
        val startValue = if (isExplosion) -explosionHeight else 0
        val endValue = if (isExplosion) 0 else -explosionHeight
        val valueAnimator = ValueAnimator.ofFloat(startValue.toFloat(), endValue.toFloat())
        valueAnimator.addUpdateListener { anim ->
            val realValue = anim.animatedValue as Float
            requireView().findViewById<RecyclerView>(R.id.rv_perfomance).apply {
                Log.e("Tttt", "rv_perfomance...height===" + this.height)
            }
            // With r = |value / explosionHeight|, the background image fades to 1 - r while the
            // black layer shows at r. For example, explosionHeight 300 at value -150 gives both
            // 0.5; collapsed (r = 1) gives 0 and 1.
            requireView().findViewById<CornerImageView>(R.id.view_img_bg).alpha =
                1f - (Math.abs(realValue / explosionHeight))
            requireView().findViewById<View>(R.id.view_black_bg).alpha =
                (Math.abs(realValue / explosionHeight))
            requireView().findViewById<ConstraintLayout>(R.id.cl_performance).translationY =
                realValue
            // The rotation runs from 360 degrees when collapsed (value -300 of 300) to 180 degrees
            // when expanded (value 0), with 270 halfway.
            requireView().findViewById<ShapeView>(R.id.view_arrow)
                .rotation = 180f * (1f - realValue / explosionHeight)

            // The report guide is added only on the frame that reaches the open end value. Every
            // other frame, including all frames of a close, clears the guide.
            if (isExplosion && endValue.toFloat() == realValue) {
                addReportGuideView()
            } else
                clearReportGuideView()

        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = 240
        valueAnimator.start()
    }

    /**
     * When opening, this darkens the figure and label and shows view_masker with a blurred
     * snapshot of the container. When closing, it hides the mask and restores the theme colours.
     * In both cases it then cross-fades the arrow background and tint in the matching direction
     * over 240ms.
     */
    fun setExpStyle(isOpen: Boolean) {
        if (isOpen) {
            val startBgColor = Color.parseColor("#FF333333")
            requireView().findViewById<TextView>(R.id.tv_month_performance)
                .setTextColor(startBgColor)
            requireView().findViewById<ImageView>(R.id.iv_watch)
                .setColorFilter(startBgColor)
            requireView().findViewById<TextView>(R.id.tv_month_performance_label).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.color_99333333)
            )
            BitmapUtils().run {
                // The snapshot is taken before the slide animation starts. With memory and disk
                // caching off, each opening blurs the new snapshot instead of reusing an earlier
                // result.
                val bgBitmap = getBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.cl_container))
                Glide.with(this@MineFragment2)
                    .load(bgBitmap)
                    .apply(
                        RequestOptions.bitmapTransform(
                            BlurTransformation(10, 4)
                        ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(requireView().findViewById<ImageView>(R.id.view_masker))
                requireView().findViewById<ImageView>(R.id.view_masker).visibility =
                    View.VISIBLE
            }
        } else {
            val startBgColor = CommonUtil.getColorByTheme(requireContext(), R.attr.textColor0)
            requireView().findViewById<ImageView>(R.id.view_masker).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_month_performance)
                .setTextColor(startBgColor)

            requireView().findViewById<ImageView>(R.id.iv_watch)
                .setColorFilter(startBgColor)
            val startColor = CommonUtil.getColorByTheme(requireContext(), R.attr.textColor2)
            requireView().findViewById<TextView>(R.id.tv_month_performance_label)
                .setTextColor(startColor)
        }

        // Opening fades the arrow background from brandWhiteColor to #FF333333, and closing
        // reverses it.
        val startColor = CommonUtil.getColorByTheme(requireContext(), R.attr.brandWhiteColor)
        val endColor = Color.parseColor("#FF333333")
        val startBgColor = if (isOpen) startColor else endColor
        val endBgColor = if (isOpen) endColor else startColor
        val bgAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startBgColor, endBgColor)
        bgAnimator.addUpdateListener { anim ->
            val n = anim.animatedValue as Int
            requireView().findViewById<ShapeView>(R.id.view_arrow).setBgColor(n)
        }
        bgAnimator.duration = 240
        bgAnimator.start()


        // The arrow icon tint moves from brandBlackColor to iconBg1 on open and back on close.
        val startIconColor = CommonUtil.getColorByTheme(requireContext(), R.attr.brandBlackColor)
        val endIconColor = CommonUtil.getColorByTheme(requireContext(), R.attr.iconBg1)
        val startIconBgColor = if (isOpen) startIconColor else endIconColor
        val endIconBgColor = if (isOpen) endIconColor else startIconColor
        val iconAnimator =
            ValueAnimator.ofObject(ArgbEvaluator(), startIconBgColor, endIconBgColor)
        iconAnimator.addUpdateListener { anim ->
            val n = anim.animatedValue as Int
            requireView().findViewById<ImageView>(R.id.iv_arrow).setColorFilter(n)
        }
        iconAnimator.duration = 240
        iconAnimator.start()
    }

    /**
     * Last figure delivered by showPerformance; the eye toggle falls back to "0" while it is still
     * null.
     */
    var performanceMonth:String? = null
    override fun onClick(v: View) {
        val curId = v.id
        // Each case compares against the id of a looked-up view, which is the same as comparing
        // the R.id value. The arrow and the blurred mask both toggle the panel, so tapping the
        // mask closes it.
        when (curId) {
            requireView().findViewById<TextView>(R.id.tv_data_analysis).id -> {
                WorkAnalysisReportActivity.startToAnalysisReportActivity(
                    requireContext(),
                    0
                )
            }
            requireView().findViewById<TextView>(R.id.tv_data_report).id -> {
                WorkAnalysisReportActivity.startToWorkReportActivity(
                    requireContext()
                )
            }
            requireView().findViewById<TextView>(R.id.tv_data_setting).id -> {
                val intent = Intent(context, DisplayDataActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_PERFORMANCE_SETTING)
            }
            requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_avatar).id -> {
                // With no stored user, the login screen opens; otherwise the profile editor opens
                // for a result, which triggers a user info reload.
                if (DBManager.getInstance().queryUser() == null) {
                    BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity())
                } else {
                    val intent = Intent(context, UserInfoActivity::class.java)
                    intent.putExtra("isSupplementInformation", false)
                    startActivityForResult(intent, REQUEST_CODE_EDIT_USERINFO)
                }
            }
            requireView().findViewById<ShapeView>(R.id.view_arrow).id -> {
                openMenu()
            }
            requireView().findViewById<ImageView>(R.id.iv_watch).id -> {
                // Flipping the flag re-renders the figure either in full or masked.
                isWachPerformance = !isWachPerformance
                setPerformanceMoth(performanceMonth?:"0")
            }
            requireView().findViewById<ImageView>(R.id.view_masker).id -> {
                openMenu()
            }
        }
    }

    /**
     * Ids come from the menu adapter, and an unmatched id does nothing. Only the vip and setting
     * entries are launched for a result.
     */
    fun itemClickListener(id: String) {
        when (id) {
            "income" -> startActivity(Intent(context, UserIncomeActivity::class.java))
            "certification" -> presenter.checkCertification()
            "contract" -> startActivity(Intent(context, AppointmentDealActivity::class.java))
            "custmerService" -> startActivity(Intent(context, CustomerServiceWxActivity::class.java))
            "vip" -> startActivityForResult(
                LottoBuildIntentUtils.buyVip(context),
                REQUEST_CODE_DO_VIP
            )
            "album" -> startActivity(Intent(context, UserAlbumActivity::class.java))
            "referralOfficer" -> {
                // The helper's callbacks start the returned intent on success. Status 1 shows the
                // host's loading indicator and statuses 2 and 3 hide it, but only when the host is
                // an MvcBaseActivity; other values change nothing.
                WeiMenUtil(object : WeiMenUtil.Listener {
                    override fun succeedWeiMenIntent(intent: Intent) {
                        startActivity(intent)
                    }
                    override fun getWeiMenTicketStatus(status: Int) {
                        when (status) {
                            1 -> {
                                if (activity is MvcBaseActivity) {
                                    (activity as MvcBaseActivity).showLoading()
                                }
                            }
                            2, 3 -> {
                                if (activity is MvcBaseActivity) {
                                    (activity as MvcBaseActivity).hideLoading()
                                }
                            }
                        }
                    }
                })
                    .toWeiMenActivity(requireContext(),lifecycle,"https://store.example/saas/tweeter/home/index")
            }
            "invateCoach" -> startActivity(Intent(context, InvitationToShare::class.java))
            "accountSecurity" -> startActivity(
                Intent(
                    context,
                    AccountSecrityActivity::class.java
                )
            )
            "invateStudent" -> startActivity(
                Intent(
                    context,
                    InvitateStudentActivity::class.java
                )
            )
            "setting" -> startActivityForResult(
                Intent(context, SettingActivity::class.java),
                1234
            )

        }
    }

    /**
     * Starts true, so the figure is visible until the eye icon is tapped.
     */
    var isWachPerformance = true
    /**
     * A visible state shows the open-eye icon and the real value; a hidden state shows the
     * closed-eye icon and "****". The two branches cover both values of the flag, so one of them
     * always runs.
     */
    fun setPerformanceMoth(value: String) {
        if (isWachPerformance) {
            requireView().findViewById<ImageView>(R.id.iv_watch)
                .setImageResource(R.mipmap.lt_icon_open_watch)
            requireView().findViewById<TextView>(R.id.tv_month_performance).text =
                value
        } else if (!isWachPerformance) {
            requireView().findViewById<ImageView>(R.id.iv_watch)
                .setImageResource(R.mipmap.lt_icon_close_watch)
            requireView().findViewById<TextView>(R.id.tv_month_performance).text =
                "****"
        }
    }
    /**
     * Holds the like count from the latest showUserInfo call.
     */
    var likeCount = "0"
    override fun showUserInfo(
        focusCount: String,
        fansCount: String,
        likeCount: String,
        nickName: String?,
        headPath: String?,
        serviceTimes: String?,
        coachGrade: String?
    ) {
        // A null nickName clears the text. The avatar loader receives the nickname, or an empty
        // string when it is null.
        requireView().findViewById<TextView>(R.id.tv_nick_name).text = nickName
        ImageLoader.loadCircleOrTxt(
            context,
            headPath,
            requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_avatar), nickName?:""
        )
        this.likeCount = likeCount
        requireView().findViewById<TextView>(R.id.tv_service_times).text = serviceTimes
        requireView().findViewById<TextView>(R.id.tv_good_evaluation)
            .text = coachGrade
    }

    /**
     * Reached via presenter.checkCertification. Status 0 opens the qualification screen; any other
     * status opens the state screen with that status. Both share one request code, so returning
     * reloads user info.
     */
    override fun toCertification(status: Int) {
        if (status == 0) {
            QualificationActivity.toQualificationActivity(
                activity!!,
                false,
                REQUEST_CODE_TO_CERTIFICATION
            )
        } else
            CertificationStateActivity.toCertificationStateActivity(
                activity as Activity?,
                status,
                REQUEST_CODE_TO_CERTIFICATION
            )
    }

    override fun showVipInfo(isVip: Boolean) {
    }

    override fun showItem(items: ArrayList<ArrayList<MineOptionItem>>) {
        // Hands the grouped rows to the adapter unchanged.
        adapter.updateData(items)
    }

    /**
     * Shows the figure and title and fills a 4-column grid. The panel height then grows by one
     * 60dp row for 1 to 4 items, two rows for more than 4, and none for an empty list.
     */
    override fun showPerformance(
        title: String,
        value: String,
        list: ArrayList<WorkPerformanceItemBean>
    ) {
        Log.e(TAG_PERFORMANCE, "request_result....start......explosionHeight....... " + explosionHeight)
        performanceMonth = value
        setPerformanceMoth(value)
        requireView().findViewById<TextView>(R.id.tv_month_performance_label).text = title
        requireView().findViewById<RecyclerView>(R.id.rv_perfomance).apply {
            layoutManager = MyGridLayoutManager(requireContext(), 4)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_perfomance).adapter =
            performanceAdapter
        performanceAdapter.resetData(list)
        // Example at density 3 (60dp = 180px), with fixedHeight 200: six items give rvHeight 360
        // and a height of 560, while three items give 180 and a height of 380.
        val rvHeight = if (list.isEmpty()) 0
            else if (list.size > 4) CommonUtil.dp2px(requireContext(), 60f) * 2
            else CommonUtil.dp2px(requireContext(), 60f)
        val currentExplosionHeight = fixedHeight+rvHeight
        Log.e(TAG_PERFORMANCE, "request_result....middle......fixedHeight== " + fixedHeight + "......rvHeight== "+rvHeight + "......currentExplosionHeight== "+currentExplosionHeight)
        // If the height is unchanged, nothing moves, so a repeated load with the same row count
        // leaves both offsets alone.
        if (explosionHeight == currentExplosionHeight) {
            return
        }
        // A collapsed panel is re-hidden at the new height; an expanded panel stays at 0.
        if (!isExplosion) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_performance).apply {
                translationY = -currentExplosionHeight.toFloat()
            }
        }

        // 调整recyclerView位置
        requireView().findViewById<NestedScrollView>(R.id.scrooview_panel).apply {
            // The scroll view moves by the difference only. Going from 200 to 560 shifts it up
            // 360, and a later drop from 560 to 380 moves it back down 180.
            translationY = this.translationY - (currentExplosionHeight-explosionHeight)
        }
        explosionHeight = currentExplosionHeight
        isInitPerformance = true
    }

    override fun showPerformanceFail() {
        // A failed load leaves both heights as measured and only marks the first response.
        isInitPerformance = true
    }

    override fun showLoadingDialog(show: Boolean) {
    }


    private fun checkNotificationEnable() {
        // When notifications are off and the stored preference check allows it, a reminder popup
        // is centred on the window. When they are on, the "key_last_app_date" preference is reset
        // to an empty string.
        if (!(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled())) {
            if (SharePreferenceUtil.isCheckNotifycation()) {
                NotificationCheckDialog(activity!!)
                    .showAtLocation(
                        activity!!.window.decorView,
                        Gravity.CENTER,
                        0,
                        0
                    )
            }
        } else
            SharePreferenceUtil.setString("key_last_app_date", "")
    }

    override fun getMLifecycle(): Lifecycle {
        // Hands the fragment's own lifecycle to the contract.
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg?:"")
    }

    override fun onResume() {
        super.onResume()
        // Page start and end use the same page name, so the analytics library can pair each resume
        // with the following pause.
        MobclickAgent.onPageStart("个人中心")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("个人中心")
    }

    companion object {
        /**
         * Distinct codes let onActivityResult tell which screen returned; the settings screen uses
         * 1234 separately.
         */
        val REQUEST_CODE_EDIT_USERINFO = 10010
        val REQUEST_CODE_PERFORMANCE_SETTING = 10011
        val REQUEST_CODE_DO_VIP = 10012
        val REQUEST_CODE_TO_CERTIFICATION = 10013
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode and data are never checked, so a reload happens even when the launched screen
        // was cancelled.
        super.onActivityResult(requestCode, resultCode, data)
        // Profile editing and certification reload the user info, and the performance display
        // settings reload the performance panel. The other request codes, including the settings
        // code 1234, get no handling.
        if (requestCode == REQUEST_CODE_EDIT_USERINFO) {
            presenter.getUserInfo()
        } else if (requestCode == REQUEST_CODE_TO_CERTIFICATION) {
            presenter.getUserInfo()
        } else if (requestCode == REQUEST_CODE_PERFORMANCE_SETTING) {
            presenter.loadPerformance()
        }
    }

    //添加新手导航
    fun addExploreGuideView() {
        // A single entry anchors a guide below the panel arrow. The cast makes a host other than
        // LottoMainActivity throw ClassCastException.
        val list = ArrayList<GuidePanelBean>().apply {
            add(
                GuidePanelBean(
                    requireView().findViewById<ShapeView>(R.id.view_arrow),
                    "业绩详情",
                    GuidePanelBean.Direction.BOTTOM,
                    GuidePanelBean.TYPE.MINE_PERFORMANCE_DETAIL
                )
            )
        }
        (activity as LottoMainActivity).addGuideView(list)
    }
    /**
     * Called from the final frame of an opening animation, so each completed open passes the
     * analysis and report anchors to the host again.
     */
    fun addReportGuideView(){
        val list = ArrayList<GuidePanelBean>().apply {
            add(
                GuidePanelBean(
                    requireView().findViewById<TextView>(R.id.tv_data_analysis),
                    "业绩增长利器",
                    GuidePanelBean.Direction.BOTTOM,
                    GuidePanelBean.TYPE.MINE_PERFORMANCE_ANALYZE
                )
            )
            add(
                GuidePanelBean(
                    requireView().findViewById<TextView>(R.id.tv_data_report),
                    "业绩汇报神器",
                    GuidePanelBean.Direction.BOTTOM,
                    GuidePanelBean.TYPE.MINE_PERFORMANCE_REPORT
                )
            )
        }
        (activity as LottoMainActivity).addGuideView(list)
    }
    /**
     * Runs on every animation frame except the one that completes an opening, delegating to the
     * host's clearGuideView each time.
     */
    fun clearReportGuideView() {
        (activity as LottoMainActivity).clearGuideView()
    }
}
