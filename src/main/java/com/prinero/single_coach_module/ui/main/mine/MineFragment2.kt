/*
 * Drives the coach's personal-centre screen: profile counts, VIP and certification state, a list
 * of option entries and a performance panel that slides down from above the content. initView
 * builds the presenter and the views, then asks it for item data, user info, VIP info and
 * performance; the presenter answers through the show* callbacks of MineContractView.View. The
 * panel's hidden offset is explosionHeight: it is measured once after layout, then grown or shrunk
 * in showPerformance by the rows of its 4-column grid, and openMenu animates between that offset
 * and zero. Guide bubbles on the host SingleCoachMainActivity follow the panel's open or closed
 * state.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.hjq.toast.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.ext.setViewVisibilityV_G
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.qrcode.CustomerServiceWxActivity
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.BlurTransformation
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.CommonTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.GuidePanelBean
import com.prinero.single_coach_module.bean.WorkPerformanceItemBean
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.mine.accountsecurity.AccountSecrityActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.single_coach_module.ui.main.mine.income.UserIncomeActivity
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.single_coach_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.single_coach_module.ui.main.mine.mine_attention.MineAttentionActivity
import com.prinero.single_coach_module.ui.main.mine.mine_fans.MineFansActivity
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity
import com.prinero.single_coach_module.ui.main.mine.setting.SettingActivity
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.ui.main.performance_report.display_data.DisplayDataActivity
import com.prinero.single_coach_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity
import com.prinero.single_coach_module.ui.main.weimen.WeiMenUtil
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.widget.MyGridLayoutManager
import com.prinero.single_coach_module.widget.NotificationCheckDialog

import kotlinx.android.synthetic.main.fragment_mine2.*

class MineFragment2 : MvcBaseFragment(), MineContractView.View, View.OnClickListener {

    // Log tag shared by every performance-panel height log in this fragment.
    var TAG_PERFORMANCE = "tag_performance"

    // When false, the monthly performance figure is masked in setPerformanceMoth; iv_watch flips
    // it.
    var isWachPerformance = true
    // Current height in px that the panel slides by; starts as the measured panel height and then
    // includes the grid rows added in showPerformance.
    var explosionHeight = 0
    // True while the performance panel is open; openMenu flips it before animating.
    var isExplosion: Boolean = false
    // Set after the first performance load ends, whether it succeeds or fails, so onResume reloads
    // only once a first result has arrived.
    var isInitPerformance: Boolean = false
    // Last performance value from the presenter, kept so toggling visibility can redraw it without
    // reloading.
    var performanceMonth: String? = null

    companion object {
        /**
         * Request codes for startActivityForResult; onActivityResult matches them to choose which
         * presenter data to refresh.
         */
        var REQUEST_CODE_EDIT_USERINFO = 10010
            private set
        var REQUEST_CODE_PERFORMANCE_SETTING = 10011
            private set
        var REQUEST_CODE_DO_VIP = 10012
            private set
        var REQUEST_CODE_TO_CERTIFICATION = 10013
            private set
    }

    // Created in initView before any other setup step calls it, so every view callback runs after
    // it exists.
    lateinit var presenter: MinePresenter
    lateinit var adapter: MineItemAdapter

    // Latest like count from showUserInfo, read by the likes toast.
    var likeCount = "0"

    override fun loadFinish(finish: Boolean) {
        super.loadFinish(finish)
    }

    // Calls to this contract method show no dialog in this fragment.
    override fun showLoadingDialog(show: Boolean) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine2
    }

    // Order matters: the presenter must exist before initializeItemData and initPerformance, which
    // call it directly or after layout.
    override fun initView() {
        presenter = MinePresenter(this)

        // Loads the condensed digit font from assets for the large performance figure.
        tv_month_performance.typeface = Typeface.createFromAsset(requireActivity().assets, "fonts/DINCond-Black.otf")

        initializeItemData()

        initPerformance()

        presenter.getUserInfo()

        presenter.getCoachVIPInfo()

        checkNotificationEnable()

        initListener()
    }

    // Sets up the option list and asks the presenter for its entries, which come back through
    // showItem.
    fun initializeItemData() {
        rv_item.layoutManager = LinearLayoutManager(requireContext())
        adapter = MineItemAdapter(arrayListOf()) {
            itemClickListener(it)
        }
        rv_item.adapter = adapter
        // Scrolling is left to the enclosing scroll container, so the list does not scroll on its
        // own.
        rv_item.isNestedScrollingEnabled = false
        rv_item.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // Only the first item gets a 16dp top gap, so gaps between items are not doubled;
                // every item gets 16dp sides and bottom.
                if (itemPosition == 0) {
                    outRect.top = DensityUtil.dip2px(requireContext(), 16f)
                }
                outRect.left = DensityUtil.dip2px(requireContext(), 16f)
                outRect.right = DensityUtil.dip2px(requireContext(), 16f)
                outRect.bottom = DensityUtil.dip2px(requireContext(), 16F)
                // The last item gets a 60dp bottom gap instead of 16dp, leaving room below the
                // final entry.
                if (itemPosition == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DensityUtil.dip2px(requireContext(), 60F)
                }
            }
        })

        presenter.initializeItemData()
    }

    // Builds the performance grid adapter, wires its clicks, then hides the panel above the
    // content once its height is known.
    private fun initPerformance() {

        performanceAdapter = PerformancePanelAdapter(requireContext(), arrayListOf())
        performanceAdapter.listener = (object : PerformancePanelAdapter.Listener {
            override fun itemClick(bean: WorkPerformanceItemBean) {
                // Items with a null, empty or unmatched sortKey do nothing; the three known keys
                // each open the analysis report with their own type.
                if(bean.sortKey.isNullOrEmpty()) return
                when(bean.sortKey){
                    "performance"->{
                        WorkAnalysisReportActivity.startToAnalysisReportActivity(requireContext(),WorkAnalysisReportActivity.TYPE_ANALYSIS_YEJI)
                    }
                    "member"->{
                        WorkAnalysisReportActivity.startToAnalysisReportActivity(requireContext(),WorkAnalysisReportActivity.TYPE_ANALYSIS_XUEYUAN)
                    }
                    "course"->{
                        WorkAnalysisReportActivity.startToAnalysisReportActivity(requireContext(),WorkAnalysisReportActivity.TYPE_ANALYSIS_HAOKE)
                    }
                }
            }

            // Shows the item's tip text in a CommonTipsDialog, passing an empty string when the
            // tip is null.
            override fun tips(bean: WorkPerformanceItemBean) {
                val dialog = CommonTipsDialog()
                val bundle = Bundle()
                bundle.putString("tips", bean.tips ?: "")
                dialog.arguments = bundle
                dialog.show(childFragmentManager, "CommonTipsDialog")
            }
        })

        // Posted so the panel has been measured; measuredHeight is still zero before the first
        // layout pass.
        cl_performance_panel.post {
            explosionHeight = cl_performance_panel.measuredHeight
            fixedHeight = explosionHeight
            // Hides the panel by moving it up by its own height and pulls the scroll content up by
            // the same amount so no gap shows; showPerformance later adjusts both by the grid
            // height.
            cl_performance.translationY = -explosionHeight.toFloat()
            scrooview_panel.translationY = scrooview_panel.translationY - explosionHeight
            Log.e(TAG_PERFORMANCE, "init.....fixedHeight==explosionHeight....${fixedHeight}")
            // Loading only after measuring ensures showPerformance can compare against a real
            // fixedHeight.
            presenter.loadPerformance()

            addExploreGuideView()
        }
    }

    private fun initListener() {
        ll_likes.setOnClickListener(this)

        view_masker.setOnClickListener(this)
        iv_watch.setOnClickListener(this)
        view_arrow.setOnClickListener(this)
        iv_avatar.setOnClickListener(this)
        ll_dynamic.setOnClickListener(this)
        ll_album.setOnClickListener(this)
        ll_point.setOnClickListener(this)
        tv_data_analysis.setOnClickListener(this)
        tv_data_report.setOnClickListener(this)
        tv_data_setting.setOnClickListener(this)

        rel_certification.setOnClickListener(this)

        ll_attention.setOnClickListener(this)
        ll_fans.setOnClickListener(this)
        tv_renew.setOnClickListener(this)

        cl_header.setOnClickListener(this)
    }

    // Panel height measured once in initPerformance, without grid rows; showPerformance adds the
    // row height to it.
    var fixedHeight: Int = 0
    // Toggles the panel with a 240ms slide. Opening animates translationY from -explosionHeight to
    // 0, closing the reverse. For each frame v, with explosionHeight 600: at v = -600 the image
    // background alpha is 0, the black background alpha is 1 and the arrow rotation is 360; at v =
    // 0 they become 1, 0 and 180.
    private fun openMenu() {
        isExplosion = !isExplosion
        setExpStyle(isExplosion)
        val start = if (isExplosion) -explosionHeight else 0
        val end = if (isExplosion) 0 else -explosionHeight
        val valueAnimator = ValueAnimator.ofFloat(start.toFloat(), end.toFloat())
        valueAnimator.addUpdateListener {
            var rv = rv_perfomance
            Log.e("Tttt","rv_perfomance...height===${rv.height}")
            val animatedValue = it.animatedValue as Float
            view_img_bg.alpha = 1 - Math.abs(animatedValue / explosionHeight)
            view_black_bg.alpha = Math.abs(animatedValue / explosionHeight)
            cl_performance.translationY = animatedValue
            view_arrow.rotation = 180 * (1 - animatedValue / explosionHeight)
            // Report guides appear only on the frame where an opening slide reaches its end value;
            // every other frame, and any closing slide, clears them.
            if (isExplosion && end.toFloat() == animatedValue) {
                addReportGuideView()
            } else {
                clearReportGuideView()
            }
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = 240
        valueAnimator.start()
    }

    // Restyles the header for the open or closed panel and animates the arrow colours over the
    // same 240ms as the slide.
    fun setExpStyle(isOpen: Boolean) {
        if (isOpen) {
            tv_month_performance.setTextColor(Color.parseColor("#FF333333"))
            iv_watch.setColorFilter(Color.parseColor("#FF333333"))
            tv_month_performance_label.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_99333333))

            // When opening, a snapshot of cl_container is blurred into view_masker; caches are
            // skipped so each opening uses a fresh snapshot instead of an old blurred image.
            val bitmapUtils = BitmapUtils()
            val bitmap = bitmapUtils.getBitmapFromView(cl_container)

            Glide.with(this).load(bitmap).apply(
                RequestOptions.bitmapTransform(BlurTransformation(10, 4)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            ).into(view_masker)
            view_masker.visibility = View.VISIBLE
        } else {
            // When closing, text colours return to the theme attributes and the masker is removed.
            var textColor = CommonUtil.getColorByTheme(requireContext(), R.attr.textColor0)
            view_masker.visibility = View.GONE
            tv_month_performance.setTextColor(textColor)
            iv_watch.setColorFilter(textColor)
            textColor = CommonUtil.getColorByTheme(requireContext(), R.attr.textColor2)
            tv_month_performance_label.setTextColor(textColor)
        }
        // The arrow background animates between the theme's brandWhiteColor and dark grey, in the
        // direction given by isOpen.
        val valueArrowOpen = CommonUtil.getColorByTheme(requireContext(), R.attr.brandWhiteColor)
        var startColor = if (isOpen) valueArrowOpen else Color.parseColor("#FF333333")
        var endColor = if (isOpen) Color.parseColor("#FF333333") else valueArrowOpen
        var anim = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        anim.addUpdateListener {
            var color = it.animatedValue as Int
            view_arrow.setBgColor(color)
        }
        anim.duration = 240
        anim.start()

        // The small arrow icon's tint animates between brandBlackColor and iconBg1, the reverse of
        // its closed colour.
        var valueOpen = CommonUtil.getColorByTheme(requireContext(), R.attr.brandBlackColor)
        var valueDefault = CommonUtil.getColorByTheme(requireContext(), R.attr.iconBg1)
        startColor = if (isOpen) valueOpen else valueDefault
        endColor = if (isOpen) valueDefault else valueOpen
        anim = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        anim.addUpdateListener {
            var color = it.animatedValue as Int
            iv_arrow.setColorFilter(color)
        }
        anim.duration = 240
        anim.start()
    }

    // Dispatches header and panel clicks by view id; clicks from unlisted views do nothing.
    override fun onClick(v: View) {
        val id = v.id
        if (id == ll_dynamic.id) {
            startActivity(Intent(context, FitnessCoachHomeAcitivity::class.java))
        } else if (id == ll_likes.id) {
            // Shows the like count centred, then restores bottom gravity with a 100px offset after
            // 2 seconds, since ToastUtils gravity is global and would otherwise stay centred for
            // later toasts.
            ToastUtils.setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.show("您已经获得${likeCount}个赞！")
            Handler().postDelayed({
                ToastUtils.setGravity(Gravity.BOTTOM, 0, 100)
            }, 2000)
        } else if (id == tv_data_analysis.id) {
            WorkAnalysisReportActivity.startToAnalysisReportActivity(requireContext(), 0)
        } else if (id == tv_data_report.id) {
            WorkAnalysisReportActivity.startToWorkReportActivity(requireContext())
        } else if (id == tv_data_setting.id) {
            startActivityForResult(Intent(context, DisplayDataActivity::class.java), REQUEST_CODE_PERFORMANCE_SETTING)
        } else if (id == rel_certification.id) {
            presenter.checkCertification()
        } else if (id == iv_avatar.id) {
            // Without a stored user, the login screen is opened through the application; otherwise
            // profile editing opens and its result reloads user info.
            if (DBManager.getInstance().queryUser() == null) {
                BaseApplication.getInstance().startActivity(BuildIntentUtils.singleCoachLoginActivity())
            } else {
                val intent = Intent(context, UserInfoActivity::class.java)
                intent.putExtra("isSupplementInformation", false)
                startActivityForResult(intent, REQUEST_CODE_EDIT_USERINFO)
            }
        } else if (id == view_arrow.id) {
            openMenu()
        } else if (id == iv_watch.id) {
            // Flips masking and redraws from the cached month value, falling back to "0" when none
            // has arrived yet.
            isWachPerformance = !isWachPerformance
            setPerformanceMoth(performanceMonth ?: "0")
        } else if (id == view_masker.id) {
            openMenu()
        } else if (id == ll_point.id) {
            startActivity(Intent(context, MinePointActivity::class.java))
        } else if (id == ll_attention.id) {
            startActivity(Intent(context, MineAttentionActivity::class.java))
        } else if (id == ll_fans.id) {
            startActivity(Intent(context, MineFansActivity::class.java))
        } else if (id == tv_renew.id) {
            startActivityForResult(SingleBuildIntentUtils.buyVip(context), REQUEST_CODE_DO_VIP)
        } else if (id == ll_album.id) {
            startActivity(Intent(context, UserAlbumActivity::class.java))
        }
    }

    // Handles option-list clicks by the item id string from MineItemAdapter; unknown ids do
    // nothing.
    fun itemClickListener(id: String) {
        when (id) {
            "income" -> {
                startActivity(Intent(context, UserIncomeActivity::class.java))
            }
            "certification" -> {
                presenter.checkCertification()
            }
            "contract" -> {
                startActivity(Intent(context, AppointmentDealActivity::class.java))
            }
            "custmerService" -> {
                startActivity(Intent(context, CustomerServiceWxActivity::class.java))
            }
            "vip" -> {
                startActivityForResult(SingleBuildIntentUtils.buyVip(context), REQUEST_CODE_DO_VIP)
            }
            "referralOfficer" -> {
                // The referral entry goes through WeiMenUtil, which reports request progress to
                // show or hide the host activity's loading indicator and hands back the intent to
                // start on success.
                WeiMenUtil(object : WeiMenUtil.Listener {
                    override fun getWeiMenTicketStatus(isResult: Int) {
                        // 状态码：1-开始请求 2-请求成功 3-请求失败
                        when (isResult) {
                            // Loading is shown and hidden only when the host is an
                            // MvcBaseActivity.
                            1 -> {
                                val activity = activity
                                if (activity is MvcBaseActivity) activity.showLoading()
                            }
                            2, 3 -> {
                                val activity = activity
                                if (activity is MvcBaseActivity) {
                                    activity.hideLoading()
                                }
                            }
                        }
                    }

                    override fun succeedWeiMenIntent(intent: Intent) {
                        startActivity(intent)
                    }

                }).toWeiMenActivity(
                    requireContext(),
                    lifecycle,
                    "https://referral.example/saas/tweeter/YOUR_STORE_ID/YOUR_SHOP_ID/home/index"
                )
            }
            "invateCoach" -> {
                startActivity(Intent(context, InvitationToShare::class.java))
            }
            "accountSecurity" -> {
                startActivity(Intent(context, AccountSecrityActivity::class.java))
            }
            "invateStudent" -> {
                startActivity(Intent(context, InvitateStudentActivity::class.java))
            }
            "setting" -> {
                // The settings result uses request code 1234, which onActivityResult does not
                // match, so no data reloads on return.
                startActivityForResult(Intent(context, SettingActivity::class.java), 1234)
            }
        }
    }

    // Shows the value with the open-eye icon, or "****" with the closed-eye icon when masking is
    // on.
    fun setPerformanceMoth(value: String) {
        if (isWachPerformance) {
            iv_watch.setImageResource(R.mipmap.icon_open_watch)
            tv_month_performance.text = value
        } else if (!isWachPerformance) {
            iv_watch.setImageResource(R.mipmap.icon_close_watch)
            tv_month_performance.text = "****"
        }
    }

    // Fills the header from presenter data; a null nickname gives an empty fallback for the avatar
    // loader.
    override fun showUserInfo(focusCount: String, fansCount: String, likeCount: String, nickName: String?, headPath: String?) {
        tv_nick_name.text = nickName
        ImageLoader.loadCircleOrTxt(context, headPath, iv_avatar, nickName ?: "")

        // Stored for the likes toast in onClick.
        this.likeCount = likeCount
        tv_attention.text = focusCount
        tv_fans.text = fansCount
        tv_point.text = likeCount
    }

    // The certification entry is shown only when status is not 2, via setViewVisibilityV_G.
    override fun showCertification(status: Int) {
        rel_certification.setViewVisibilityV_G(status != 2)
    }

    // Status 0 opens the qualification form; any other status opens the state page. Both return
    // with the certification request code, which reloads user info.
    override fun toCertification(status: Int) {
        if (status == 0) {
            QualificationActivity.toQualificationActivity(activity!!, false, REQUEST_CODE_TO_CERTIFICATION)
        } else {
            CertificationStateActivity.toCertificationStateActivity(activity, status, REQUEST_CODE_TO_CERTIFICATION)
        }
    }

    // Passes the grouped option rows to the list adapter.
    override fun showItem(items: ArrayList<ArrayList<MineOptionItem>>) {
        adapter.updateData(items)
    }

    // Toggles the renew or get-VIP label; INVISIBLE keeps the logo's space so the header layout
    // stays the same.
    override fun showVipInfo(isVip: Boolean) {
        if (isVip) {
            tv_renew.text = "前往续费"
            iv_vip_logo.visibility = View.VISIBLE
        } else {
            tv_renew.text = "办理VIP"
            iv_vip_logo.visibility = View.INVISIBLE
        }
    }

    // Created in initPerformance and attached to the grid on each showPerformance.
    lateinit var performanceAdapter: PerformancePanelAdapter
    // Applies a performance result and recomputes the panel height. The grid has 4 columns of 60dp
    // rows: an empty list adds 0, 1 to 4 items add one row, and more than 4 add two rows.
    override fun showPerformance(title: String, value: String, list: ArrayList<WorkPerformanceItemBean>) {
        Log.e(TAG_PERFORMANCE, "request_result....start......explosionHeight....... $explosionHeight")

        performanceMonth = value
        setPerformanceMoth(value)
        tv_month_performance_label.text = title

        rv_perfomance.layoutManager = MyGridLayoutManager(requireContext(), 4)
        rv_perfomance.adapter = performanceAdapter
        performanceAdapter.resetData(list)

        var rvHeight = 0
        if (list.isNotEmpty()) {
            rvHeight = if (list.size > 4) {
                CommonUtil.dp2px(requireContext(), 60F) * 2
            } else {
                CommonUtil.dp2px(requireContext(), 60F)
            }
        }
        // Example at density 3 with fixedHeight 300px: 6 items give rvHeight 360, so
        // currentExplosionHeight is 660; a later result with 3 items gives 480.
        val currentExplosionHeight = fixedHeight + rvHeight
        Log.e(TAG_PERFORMANCE, "request_result....middle......fixedHeight== $fixedHeight......rvHeight== $rvHeight......currentExplosionHeight== $currentExplosionHeight")
        // An unchanged height needs no repositioning, but the load still counts as finished.
        if (explosionHeight == currentExplosionHeight) {
            isInitPerformance = true
            return
        }
        // A closed panel is moved to the new hidden offset; an open panel stays at 0.
        if (!isExplosion) {
            cl_performance.translationY = -currentExplosionHeight.toFloat()
        }
        // Moves the scroll content by the height difference only: going from 300 to 660 moves it
        // up 360px, and then from 660 to 480 moves it down 180px.
        scrooview_panel.translationY = scrooview_panel.translationY - (currentExplosionHeight - explosionHeight)

        explosionHeight = currentExplosionHeight

        isInitPerformance = true
    }

    // A failed load still counts as finished, so onResume will retry.
    override fun showPerformanceFail() {
        isInitPerformance = true
    }

    /***
     * 检测通知是否开启
     */
    private fun checkNotificationEnable() {
        // When notifications are off, the prompt shows only if the stored preference allows it;
        // when they are on, the key_last_app_date preference is overwritten.
        val areNotificationsEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        if (!areNotificationsEnabled) {
            if (!SharePreferenceUtil.isCheckNotifycation()) return
            val checkDialog = NotificationCheckDialog(activity!!)
            checkDialog.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
        } else {
            SharePreferenceUtil.setString("key_last_app_date", "")
        }
    }

    // Exposes this fragment's lifecycle through the contract's getMLifecycle.
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg ?: "")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("个人中心")

        // Reloads performance on each resume once the first load has ended, so the first resume
        // does not duplicate the load posted in initPerformance.
        if (isInitPerformance) {
            presenter.loadPerformance()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("个人中心")
    }

    // Refreshes only the data the returning screen could change: user info for profile edits and
    // certification, VIP info for purchases. Other codes cause no reload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_EDIT_USERINFO) {
            presenter.getUserInfo()
        } else if (requestCode == REQUEST_CODE_DO_VIP) {
            presenter.getCoachVIPInfo()
        } else if (requestCode == REQUEST_CODE_TO_CERTIFICATION) {
            presenter.getUserInfo()
        }
    }

    /**
     * 业绩面板引导
     */
    fun addExploreGuideView() {
        // Adds a single guide pointing at the panel arrow; the cast requires the host activity to
        // be SingleCoachMainActivity.
        val guildBeans = arrayListOf<GuidePanelBean>()
        guildBeans.add(GuidePanelBean(view_arrow, "业绩详情", GuidePanelBean.Direction.BOTTOM, GuidePanelBean.TYPE.MINE_PERFORMANCE_DETAIL))
        (activity as SingleCoachMainActivity).addGuideView(guildBeans)
    }

    /**
     * 业绩面板中分析报告引导
     */
    fun addReportGuideView() {
        // Adds two guides, for the analysis and report buttons, which are visible only when the
        // panel is open.
        val guildBeans = arrayListOf<GuidePanelBean>()
        guildBeans.add(GuidePanelBean(tv_data_analysis, "业绩增长利器", GuidePanelBean.Direction.BOTTOM, GuidePanelBean.TYPE.MINE_PERFORMANCE_ANALYZE))
        guildBeans.add(GuidePanelBean(tv_data_report, "业绩汇报神器", GuidePanelBean.Direction.BOTTOM, GuidePanelBean.TYPE.MINE_PERFORMANCE_REPORT))
        (activity as SingleCoachMainActivity).addGuideView(guildBeans)
    }

    /**
     * 清理引导view
     */
    fun clearReportGuideView() {
        (activity as SingleCoachMainActivity).clearGuideView()
    }

    // When the fragment is shown again, restores the guide that matches the panel state; when
    // hidden, clears the host's guides.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            if (isExplosion) addReportGuideView() else addExploreGuideView()
        }else{
            clearReportGuideView()
        }

    }
}
