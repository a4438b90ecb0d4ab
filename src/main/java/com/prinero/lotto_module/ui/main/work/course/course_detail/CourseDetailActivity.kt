/*
 * Shows one course's detail screen: course facts and tabbed pages above a video player that plays
 * bought videos fully and others for a timed trial, plus joining, commenting, sharing and paying.
 * Data flows through CourseDetailPresenter: the activity asks it for course detail, video info and
 * order status, and it answers through the CourseDetailContract.View methods, which set flags such
 * as videoLocked, videoCompleted, hasOrder and addMyCourse. Those flags later decide whether the
 * play button starts ExoPlayer or opens the buy dialog, and whether the trial timer keeps running.
 * initializePlayer builds the player and releasePlayer tears it down, saving playWhenReady, window
 * and position so lifecycle callbacks can rebuild it at the same point. Payment results arrive
 * over RxBus and unlock the video in place.
 */
package com.prinero.lotto_module.ui.main.work.course.course_detail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.commonlib.widget.TipsDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseCommentBean
import com.prinero.lotto_module.bean.CourseDetailBean
import com.prinero.lotto_module.bean.CourseDirectoryItemBean
import com.prinero.lotto_module.bean.CourseOrderStatusBean
import com.prinero.lotto_module.bean.CourseVideoInfo
import com.prinero.lotto_module.ui.main.work.course.course_detail.course_detail_fragments.CourseCommentFragment
import com.prinero.lotto_module.ui.main.work.course.course_detail.course_detail_fragments.CourseDirectoryFragment
import com.prinero.lotto_module.ui.main.work.course.course_detail.course_detail_fragments.CourseIntroductionFragment
import com.prinero.lotto_module.ui.main.work.course.course_order.OrderPayActivity
import com.prinero.lotto_module.ui.main.work.course.course_pay_ruselt.OrderPayResultActivity

import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener, so every button wired in initView is handled by onClick, matched
 * by view id.
 */
class CourseDetailActivity : MvcBaseActivity(), CourseDetailContract.View, View.OnClickListener {

    /**
     * Assigned in initialData during initView; the view callbacks, click handlers and onDestroy
     * all rely on it being set by then.
     */
    lateinit var presenter: CourseDetailPresenter

    /**
     * Course id read from the COURSE_ID extra; it is sent with almost every presenter request.
     */
    private var courseVideoId: String = ""
    /**
     * Id of the video now shown; setCurrentVideoInfo replaces it whenever new video info arrives,
     * and the auto-advance listener looks it up in the course list.
     */
    private var videoId: String = ""
    private var orderCourseId: String = ""        //直接订单id
    private var pageAdapter: CourseDetailPagerAdapter? = null
    /**
     * Stays empty until showVideoInfo runs; while empty, initializePlayer returns at once and the
     * play button only shows an error.
     */
    private var videoPath: String = ""
    /**
     * Becomes true once the user has started playback, and only then do onStart and onResume
     * rebuild the player; initializePlayerState clears it again.
     */
    private var hasInitializePlayer: Boolean = false
    private lateinit var playerView: PlayerView   //播放器
    private var player: SimpleExoPlayer? = null   //ExoPlayer
    /**
     * releasePlayer clears it, so a tick already posted to mHandler finds it false and stops
     * rescheduling itself.
     */
    var shouldListeningProgress: Boolean = false  //是否需要检测播放进度
    private var freePlayTime: Int = 3 * 60 * 1000    //试听时间(默认试听时间三分钟,从获取课程视频接口获取到的数据单位:分钟,转为毫秒)

    /**
     * When true, updateProgress never cuts playback off at freePlayTime.
     */
    private var videoCompleted: Boolean = false     //视频是否购买
    private var hasOrder: Boolean = false    //是否已生成订单

    private var addMyCourse: Boolean = false      //是否已添加到我的课程
    /**
     * Remembers whether the join button should show, so toggleFullScreen can restore it on leaving
     * full screen.
     */
    private var btnJoinDisplay: Boolean = true
    /**
     * Same role as btnJoinDisplay for the comment bar; it is true only while the last (comment)
     * tab is selected.
     */
    private var btnCommentDisplay: Boolean = false
    /**
     * Portrait player height in pixels, computed once in initView and reused when leaving full
     * screen.
     */
    private var videoHeight: Int = 0
    /**
     * True when the course is free or already bought; showCourseStatus uses it to choose between
     * adding the course and showing the buy dialog.
     */
    private var courseFreeOrBuy: Boolean = true
    private var fullscreen: Boolean = false //是否全屏
    /**
     * When true, the play button opens the buy dialog instead of starting the player.
     */
    private var videoLocked: Boolean = false
    /**
     * Kept index-aligned with fragmentList; in both layouts built by showCourseDetail the last
     * entry is the comment tab, which onPageSelected and showSaveComment depend on.
     */
    private var titles = ArrayList<String>()
    private var fragmentList = ArrayList<Fragment>()

    /**
     * Stays empty unless both course id and video id were supplied, in which case shareH5Url
     * refuses to share.
     */
    var shareUrl = ""
    var shareTitle = ""
    var shareIconUrl = ""
    var shareDescriber = ""

    /**
     * Created on first access, so the popup is only built when the user actually shares.
     */
    private val sharePopuWindow: SharePopupWindow by lazy {
        SharePopupWindow(this)
    }

    //恢复播放需要的参数
    private var playbackStateListener = PlaybackStateListener()
    /**
     * These three are nullable but always read with fallbacks (true, 0, 0L) when handed to the
     * player.
     */
    private var playWhenReady: Boolean? = true
    private var currentWindow: Int? = 0
    private var playbackPosition: Long? = 0

    /**
     * Intent extra keys; COURSE_ID is also used when starting OrderPayActivity.
     */
    companion object {
        const val VIDEO_ID = "course_video_id"
        const val COURSE_ID = "course_id"
        const val ORDER_COURSE_ID = "order_course_id"
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_course_detail

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //状态栏使用深色图标
        var mUIFlag: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = mUIFlag


        playerView = findViewById(R.id.video_view)
        // Must run before setPlayerWidthAndHeight because it is what fills videoHeight.
        getVideoViewHeight()
        setPlayerWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight)
        // The player view stays disabled until playback starts from the play button.
        playerView.isEnabled = false

        findViewById<EditText>(R.id.et_comment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Fires only when the length is exactly 120, so every edit that lands on that
                // length shows the message again.
                if (s != null && s.length == 120)
                    showMessage("评论内容最多输入120个字符")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_full_screen_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_full_screen).setOnClickListener(this)
        findViewById<Button>(R.id.btn_comment).setOnClickListener(this)
        findViewById<Button>(R.id.btn_join).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_btn_play).setOnClickListener(this@CourseDetailActivity)
        findViewById<LinearLayout>(R.id.btn_video_reload).setOnClickListener(this)

        // Runs after all listeners are attached, so views exist before any presenter callback
        // updates them.
        initialData()
    }

    private fun initialData() {
        presenter = CourseDetailPresenter(this, this)
        setPayEvent()
        // Missing extras become empty strings, which the checks below treat as absent.
        videoId = intent.getStringExtra(VIDEO_ID) ?: ""
        courseVideoId = intent.getStringExtra(COURSE_ID) ?: ""
        orderCourseId = intent.getStringExtra(ORDER_COURSE_ID) ?: ""
        // Video info and the share URL need both ids; with only a course id the detail still loads
        // but nothing can play or be shared.
        if (courseVideoId.isNotEmpty() && videoId.isNotEmpty()) {
            presenter.getVideoInfo(courseVideoId, videoId, orderCourseId)
            shareUrl = SharePreferenceUtil.getH5Url() + "h5app/#/courseSharePage?cvid=$courseVideoId&vid=$videoId"
        }
        // Without a course id no request is made at all and only a message is shown.
        if (courseVideoId.isNotEmpty()) {
            presenter.getCourseDetail(courseVideoId, orderCourseId)
            presenter.saveCourseLog(courseVideoId)
        } else
            showMessage("课程id缺失")
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper and progress ticks run on the UI thread.
     */
    var mHandler: Handler = Handler()

    var updateProgressAction: Runnable = Runnable {
        updateProgress()
    }

    //每秒检测一次播放进度,试听时间到后停止播放并提示购买
    private fun updateProgress() {
        // Stays 0 when no player exists, which counts as still inside the trial time.
        var position = 0L
        player?.let {
            position = it.currentPosition
        }
        //在每次获取到正常的视频数据信息之后获取到视频的freePlayTime
        if (freePlayTime < 0) {
            return
        }
        //视频没有完成播放,且此时需要检测播放进度
        if (shouldListeningProgress && !videoCompleted) {
            if (position < freePlayTime)
                mHandler.postDelayed(updateProgressAction, 1000)
            else {
                // Leaves full screen first so the player state is reset and the dialog is shown in
                // the portrait layout.
                if (fullscreen)
                    toggleFullScreen()
                initializePlayerState()
                showBuyDialog()
            }
        }
    }

    /**
     * 播放器的初始状态
     */
    private fun initializePlayerState() {
        // releasePlayer records the current position, but the lines after it overwrite that with
        // 0, so the next play after a trial cutoff starts from the beginning.
        releasePlayer()
        hasInitializePlayer = false
        shouldListeningProgress = false
        playWhenReady = true
        currentWindow = 0
        playbackPosition = 0

        playerView.isEnabled = false
        findViewById<ImageView>(R.id.image_btn_play).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_video_preview).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btn_video_reload).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    /**
     * 初始化ExoPlayer
     */
    private fun initializePlayer(videoPath: String) {
        // Empty path means no video info yet; no player is created.
        if (videoPath.isEmpty())
            return
        // A new player is built on every call and must be paired with releasePlayer, which is what
        // each lifecycle path below does.
        player = ExoPlayerFactory.newSimpleInstance(this)
        playerView.player = player

        player?.addListener(playbackStateListener)  //player监听
        val uri = Uri.parse(videoPath)

        val mediaSource = buildMediaSource(uri)
        // Restores the saved play state and seek position before prepare; prepare with
        // resetPosition and resetState both false keeps that seek rather than starting at zero.
        player?.playWhenReady = playWhenReady == true
        player?.seekTo(currentWindow ?: 0, playbackPosition ?: 0L)
        player?.prepare(mediaSource, false, false)
        // Starts the once-a-second trial check right away.
        shouldListeningProgress = true
        updateProgress()
    }

    /**
     *释放播放器并记录播放器相关参数
     */
    private fun releasePlayer() {
        // Saves state before release so onStart/onResume, or onDestroy via saveVideoPosition, can
        // use the last position.
        player?.let {
            playWhenReady = it.playWhenReady
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.removeListener(playbackStateListener)
            it.release()
            player = null
        }
        // Cleared even when there was no player, so any pending progress tick stops.
        shouldListeningProgress = false
    }

    /**
     * 构造mediaSource
     * @param uri                       uri
     * @return MediaSource
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        // The app name serves as the HTTP user agent string for DefaultDataSourceFactory.
        val appname = BaseApplication.getInstance().resources.getString(R.string.app_name)
                ?: "yijian"

        val dataSourceFactory = DefaultDataSourceFactory(this, appname)
        // Progressive media source, so the path is treated as a single file (for example an MP4),
        // not an adaptive stream.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory as DataSource.Factory)
                .createMediaSource(uri)
        return mediaSource
    }

    //api24及以上版本支持多窗口
    override fun onStart() {
        super.onStart()
        // From API 24 an activity can stay visible while paused in multi-window mode, so the
        // player lives from onStart to onStop there and from onResume to onPause below that.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {

            if (hasInitializePlayer)
                initializePlayer(videoPath)
        }
    }

    override fun onResume() {
        super.onResume()
        // On API 24 and above this also retries when onStart left no player, for example when
        // videoPath was still empty.
        if ((Util.SDK_INT < Build.VERSION_CODES.N || player == null)) {
            if (hasInitializePlayer)
                initializePlayer(videoPath)
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N)
            releasePlayer()
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N)
            releasePlayer()
    }

    override fun onDestroy() {
        // playbackPosition here is what releasePlayer saved in onStop or onPause, or the resume
        // point set by showVideoInfo if the video was never played.
        presenter.saveVideoPosition(courseVideoId, videoId, playbackPosition, orderCourseId)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // In full screen, back only returns to portrait instead of closing the screen.
        if (fullscreen)
            toggleFullScreen()
        else
            super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v == null)
            return
        if (v.id == R.id.iv_back)
            finish()
        else if (v.id == R.id.iv_share) {  //分享
            shareH5Url()
        } else if (v.id == R.id.iv_full_screen)   //全屏
            toggleFullScreen()
        else if (v.id == R.id.btn_comment) {       //评价
            // Sends the text even if blank; the presenter decides what to do with it, then the
            // field is cleared and the keyboard hidden.
            val text = findViewById<EditText>(R.id.et_comment).text
            presenter.commitComment(text?.toString(), courseVideoId)
            findViewById<EditText>(R.id.et_comment).setText("")
            hideKeyBoard(findViewById<Button>(R.id.btn_comment))
        } else if (v.id == R.id.btn_join) {     //加入学习
            if (courseVideoId.isEmpty()) {
                showMessage("课程id不能为空")
                return
            }
            // The answer comes back through showCourseStatus, which either adds the course or
            // shows the buy dialog.
            presenter.getCourseStatus(courseVideoId, orderCourseId)

        } else if (v.id == R.id.image_btn_play) {  //播放
            // videoLocked is set from isUnlocked == 0 in showVideoInfo.
            if (videoLocked)
                showBuyDialog()
            else {
                if (videoPath.isEmpty()) {
                    showMessage("视频路径错误")
                    return
                }
                findViewById<ImageView>(R.id.image_btn_play).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_video_preview).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_video_reload).visibility = View.GONE
                // hasInitializePlayer is set only after the first build, so the lifecycle methods
                // do not build a player until the user has pressed play.
                initializePlayer(videoPath)
                hasInitializePlayer = true
                playerView.isEnabled = true
            }
        } else if (v.id == R.id.btn_video_reload) {    //重新获取视频信息
            // The reload button is shown by showVideoLoadError; retrying goes through
            // showVideoInfo again.
            presenter.getVideoInfo(courseVideoId, videoId, orderCourseId)
        } else if (v.id == R.id.iv_full_screen_back) {
            onBackPressed()
        }
    }

    private fun showTitleList(titles: ArrayList<String>, fragments: ArrayList<Fragment>) {
        // Replaces the adapter each time showCourseDetail runs, so the tab strip is re-bound in
        // setupWithViewPager.
        pageAdapter = CourseDetailPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
        setupWithViewPager()
    }

    override fun showCourseDetail(courseDetail: CourseDetailBean) {
        findViewById<TextView>(R.id.tv_course_name).text = courseDetail.name
        findViewById<TextView>(R.id.tv_course_brief).text = courseDetail.title
        findViewById<TextView>(R.id.tv_current_price).text =
                if (courseDetail.isCharge == null || courseDetail.isCharge != 0)
                    courseDetail.sellingPrice
                else
                    "免费"
        findViewById<TextView>(R.id.tv_previous_price).text = courseDetail.marketPrice
        // Assigning the flags replaces all other paint flags with strike-through only.
        findViewById<TextView>(R.id.tv_previous_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tv_college).text = courseDetail.merchantName


        val requestOptions = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)
        // The cover is read from presenter.detailBean, not from the courseDetail parameter, so it
        // is blank if the presenter has not stored the bean.
        Glide.with(this@CourseDetailActivity).load(CommonUtil.getImageUrl(presenter.detailBean?.coverImg
                ?: ""))
                .apply(requestOptions)
                .into(findViewById<ImageView>(R.id.iv_video_preview))

        // INVISIBLE keeps the layout space of the unit and old price for free courses.
        findViewById<TextView>(R.id.tv_current_price_unit).visibility =
                if (courseDetail.isCharge == null || courseDetail.isCharge != 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_previous_price).visibility =
                if (courseDetail.isCharge == null || courseDetail.isCharge != 0) View.VISIBLE else View.INVISIBLE

        //先确定课程的类型,是否是免费
        val courseType = courseDetail.isCharge
        // Free course gives true; a paid course gives true only when isBuy is 1.
        if (courseType != null && courseType == 0)
            courseFreeOrBuy = true
        else {
            courseFreeOrBuy = courseDetail.isBuy == 1
        }
        val orderId = courseDetail.orderId
        // hasOrder decides whether the buy dialog repays an existing order or starts a new one.
        hasOrder = !orderId.isNullOrEmpty()

        addMyCourse = courseDetail.addMyCourse == true

        btnJoinDisplay = !addMyCourse
        findViewById<Button>(R.id.btn_join).visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
        Glide.with(this@CourseDetailActivity)
                .load(CommonUtil.getImageUrl(courseDetail.merchantLogo))
                .apply(requestOptions)
                .into(findViewById<ImageView>(R.id.iv_college))

        val courseVideoList = courseDetail.courseVideoList
        // Example: zero or one video gives two tabs (introduction, comments); three videos give
        // three tabs with "目录(3)" in the middle.
        if (courseVideoList.isNullOrEmpty() || courseVideoList.size == 1) {
            titles = arrayListOf("详情介绍", "评论(${courseDetail.commentNum ?: "0"})")
            fragmentList = arrayListOf(CourseIntroductionFragment.newInstance(courseVideoId), CourseCommentFragment.newInstance(courseVideoId))
            showTitleList(titles, fragmentList)
        } else {
            titles = arrayListOf("详情介绍", "目录(${courseVideoList.size})", "评论(${courseDetail.commentNum ?: "0"})")
            fragmentList = arrayListOf(CourseIntroductionFragment.newInstance(courseVideoId),
                    CourseDirectoryFragment.newInstance(courseVideoId),
                    CourseCommentFragment.newInstance(courseVideoId))
            showTitleList(titles, fragmentList)
        }

        // The sharer's name comes from the locally stored user record.
        shareTitle = "${DBManager.getInstance().queryUser().name} 推荐了《${courseDetail.name ?: ""}》，一起加入学习吧！"
        shareIconUrl = courseDetail.coverImg ?: ""
        shareDescriber = courseDetail.title ?: ""
    }

    override fun showVideoInfo(videoInfo: CourseVideoInfo?, aotuPlay: Boolean?) {
        if (videoInfo == null)
            return
        findViewById<TextView>(R.id.tv_full_screen_title).text = videoInfo.name
        findViewById<TextView>(R.id.tv_title).text = videoInfo.name
        // Example: tryPlayTime 5 gives 300000 ms; a null tryPlayTime gives 0, so an unbought video
        // stops at the first progress check.
        freePlayTime = (videoInfo.tryPlayTime ?: 0) * 60 * 1000   //读取到的数据是分钟,这里把数值转化成毫秒

        // Falls back to the current videoId when the response has no srcVideoId.
        setCurrentVideoInfo(videoInfo.videoPath
                ?: "", videoInfo.srcVideoId ?: videoId, videoInfo.videoTitle)
        videoLocked = videoInfo.isUnlocked != null && videoInfo.isUnlocked == 0
        // Only courseType 0 with isBuy not 1 leaves videoCompleted false, which is the one case
        // where the trial timer cuts playback.
        videoCompleted = if (videoInfo.courseType != null && videoInfo.courseType == 0) videoInfo.isBuy == 1 else true   //courseType为0时需已购买
        //上次已播放到视频结尾附近时从头开始播放
        val minTime = videoInfo.videoLengthSecond - 2
        val maxTime = videoInfo.videoLengthSecond + 1
        // Example with a 300 s video: beforePlayTime 299 lies in 298..301, so playback restarts at
        // 0; beforePlayTime 120 resumes at 120000 ms.
        playbackPosition = if (minTime > videoInfo.beforePlayTime || maxTime < videoInfo.beforePlayTime) videoInfo.beforePlayTime * 1000L else 0L
        findViewById<ImageView>(R.id.image_btn_play).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_video_preview).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btn_video_reload).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        // performClick goes through onClick, so the lock check and empty-path check still apply to
        // auto play.
        if (aotuPlay == true) {
            findViewById<ImageView>(R.id.image_btn_play).performClick()
        }
    }

    /**
     * Hides the play button and preview so only the reload button is reachable.
     */
    override fun showVideoLoadError() {
        findViewById<ImageView>(R.id.image_btn_play).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_video_preview).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btn_video_reload).visibility = View.VISIBLE
    }

    /**
     * Left empty; the comment tab fragment handles its own list.
     */
    override fun showCourseCommentList(list: ArrayList<CourseCommentBean>) {

    }

    //显示课程目录
    override fun showCourseDirectory(list: ArrayList<CourseDirectoryItemBean>) {

    }

    override fun showCourseIntroduction() {

    }

    private fun setupWithViewPager() {
        // Binds the strip to the pager whose adapter showTitleList has just set.
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).indicatorColor = ContextCompat.getColor(this, R.color.color_txt_main1)
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).setTextColor(ContextCompat.getColor(this, R.color.coach_title))
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).textSize = 14
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).tabBackground = 0
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).shouldExpand = true
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).selectedTextColor = ContextCompat.getColor(this, R.color.color_txt_main1)
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).dividerColor = 0
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).indicatorHeight = 2
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).underlineHeight = 1
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).underlineColor = ContextCompat.getColor(this, R.color.white)
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).dividerPaddingTopBottom = 2
        findViewById<PagerSlidingTabStrip>(R.id.tab_layout).setOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Example with three tabs: selecting index 2 (comments) hides the join button
                    // and shows the comment bar; index 1 shows the join button unless the course
                    // is already added.
                    override fun onPageSelected(position: Int) {
                        btnJoinDisplay = (!(addMyCourse || position == titles.size - 1))
                        btnCommentDisplay = position == titles.size - 1
                        findViewById<Button>(R.id.btn_join).visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_comment).visibility = if (btnCommentDisplay) View.VISIBLE else View.GONE
                        hideKeyBoard(findViewById<PagerSlidingTabStrip>(R.id.tab_layout))

                    }

                })
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show)
            showLoading()
        else
            hideLoading()
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showSaveComment(commentbean: CourseCommentBean?) {
        if (commentbean == null)
            return
        // The comment fragment is expected at the last index, matching how showCourseDetail builds
        // the list.
        if (fragmentList.isNullOrEmpty())
            return
        val fragment = fragmentList[fragmentList.size - 1]
        if (fragment is CourseCommentFragment) {
            fragment.addComment(commentbean)
            if (presenter.detailBean == null)
                return
            //更新评论总数
            var commentNum = presenter.detailBean!!.commentNum?.toIntOrNull() ?: 0
            commentNum += 1
            pageAdapter?.setPageTitle(fragmentList.size - 1, "评论($commentNum)")
            findViewById<PagerSlidingTabStrip>(R.id.tab_layout).notifyDataSetChanged()
            presenter.detailBean?.commentNum = commentNum.toString()
        }
    }

    override fun showCourseStatus(courseStatus: CourseOrderStatusBean) {
        //先确定课程的类型,是否需要购买
        val courseType = courseStatus.courseType
        // courseType 0 needs isBuy 1; any other or null type counts as free.
        if (courseType != null && courseType == 0)
            courseFreeOrBuy = courseStatus.isBuy == 1
        else {
            courseFreeOrBuy = true
        }
        val orderId = courseStatus.orderId
        if (!orderId.isNullOrEmpty()) {
            hasOrder = true
            // Stores the new order id on the shared detail bean so the buy dialog's pay path can
            // use it.
            if (presenter.detailBean != null)
                presenter.detailBean!!.orderId = courseStatus.orderId
        }

        // Free or bought courses are added directly, and the result returns in
        // showAddMyCourseSucceed.
        if (courseFreeOrBuy)   //免费或者已购买
            presenter.addMyCourse(courseVideoId, orderCourseId)
        else
            showBuyDialog()
    }

    override fun showAddMyCourseSucceed(succeed: Boolean) {
        // On failure courseFreeOrBuy turns false and the join button stays visible for another
        // try.
        courseFreeOrBuy = succeed
        if (succeed) addMyCourse = true
        btnJoinDisplay = !succeed
        findViewById<Button>(R.id.btn_join).visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
    }

    /**
     * Left empty; nothing here reacts to request completion.
     */
    override fun completedRequest(succeed: Boolean) {
    }

    private fun getWindowWidth(): Int {
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(dm)
        // Returns the shorter screen side, so the portrait width is used even if the call happens
        // while in landscape.
        val width = if (dm.heightPixels > dm.widthPixels) dm.widthPixels else dm.heightPixels
        return width
    }

    //视频区域高度根据宽度按16:9计算
    private fun getVideoViewHeight() {
        // Example: a 1080 px width gives 607; 210 dp at density 3 is 630 px, so 630 is used.
        videoHeight = (getWindowWidth() * 9.0 / 16.0).toInt()
        //视频播放高度的最小值
        val minPlayerHeight = CommonUtil.dp2px(this, 210f)
        videoHeight = if (videoHeight > minPlayerHeight) videoHeight else minPlayerHeight
    }

    private fun setPlayerWidthAndHeight(width: Int, height: Int) {
        // The cast requires the player's parent to be a ConstraintLayout.
        val layoutParams = playerView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        playerView.layoutParams = layoutParams
    }

    private fun toggleFullScreen() {
        if (fullscreen) {
            // Leaving full screen: portrait orientation, the stored portrait height, and
            // join/comment visibility restored from their remembered flags.
            findViewById<ImageView>(R.id.iv_full_screen).setImageDrawable(ContextCompat.getDrawable(this@CourseDetailActivity, R.mipmap.ic_fullscreen_open))
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            supportActionBar?.show()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setPlayerWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight)
            fullscreen = false
            findViewById<Button>(R.id.btn_join).visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
            findViewById<ConstraintLayout>(R.id.cl_comment).visibility = if (btnCommentDisplay) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_video_mask).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_full_screen_back).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_full_screen_title).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_full_screen).setImageDrawable(ContextCompat.getDrawable(this@CourseDetailActivity, R.mipmap.ic_fullscreen_close))
            // Immersive sticky keeps status and navigation bars hidden, bringing them back only
            // briefly on a swipe.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            supportActionBar?.hide()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setPlayerWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            fullscreen = true

            // Join button and comment bar are hidden in full screen without changing
            // btnJoinDisplay or btnCommentDisplay, so they come back as before.
            findViewById<ConstraintLayout>(R.id.cl_comment).visibility = View.GONE
            findViewById<Button>(R.id.btn_join).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_video_mask).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_full_screen_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_full_screen_title).visibility = View.VISIBLE

        }
    }

    //付费视频给出购买弹窗
    private fun showBuyDialog() {
        val dialog = TipsDialog.newInstents(content = "购买后可观看完整课程",
                positiveText = if (hasOrder) "马上支付" else "马上购买")
        dialog.setListenter(object : TipsDialog.TipsListener {
            override fun positiveClick() {
                if (hasOrder) {
                    //进入支付页面
                    if (presenter.detailBean != null && !presenter.detailBean?.orderId.isNullOrEmpty()) {
                        presenter.orderRePay(presenter.detailBean!!.orderId!!)
                    }
                } else {
                    // Starts a new order for this course when no order exists yet.
                    startActivity(Intent(this@CourseDetailActivity, OrderPayActivity::class.java).putExtra(COURSE_ID, courseVideoId))
                }
            }

            override fun negativeClick() {
            }

        })
        dialog.show(supportFragmentManager, "tipsDialog")
    }

    //目录中的视频被选中观看
    fun playSelectedVideo(videoBean: CourseDirectoryItemBean, autoPlay: Boolean? = false) {
        //选中新的进行播放首先释放播放器并保存之前播放的记录
        presenter.saveVideoPosition(courseVideoId, videoId, player?.currentPosition, orderCourseId)
        releasePlayer()
        // srcVideoId must not be null here, or the !! throws; autoPlay is passed to the presenter
        // for the following video info request.
        presenter.getVideoInfo(courseVideoId, videoBean.srcVideoId!!, orderCourseId, autoPlay)
    }

    /**
     * Inner so it can read presenter, videoId and views, and advance to the next video.
     */
    private inner class PlaybackStateListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                //本节播放完成后播放下一节课程
                if (presenter.detailBean != null) {
                    val courseVideoList = presenter.detailBean!!.courseVideoList
                    if (!courseVideoList.isNullOrEmpty()) {
                        // Finds the finished video by matching srcVideoId against the current
                        // videoId.
                        val position = courseVideoList.indexOfFirst { it.srcVideoId == videoId }
                        when {
                            position == -1 -> {    //未找到当前播放的视频
                            }
                            // Example with three videos: finishing index 0 loads index 1 and plays
                            // it right away; finishing index 2 loads index 0 without auto play.
                            courseVideoList.size > position + 1 -> {        //播放下一节
                                playSelectedVideo(courseVideoList[position + 1], true)
                            }
                            position == courseVideoList.size - 1 -> {       //播放到第一节
                                playSelectedVideo(courseVideoList[0])
                            }
                        }

                    }
                }
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            } else if (playbackState == Player.STATE_BUFFERING)
                // The progress bar shows only while buffering and is hidden in every other state.
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            else
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    override fun showWechatParams(_info: JSONObject?) {
        // A null parameter object means the order request failed.
        if (_info == null) {
            showMessage("获取微信订单参数异常")
            return
        }
        // Stops before building a request when WeChat is not installed.
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        val api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            // A missing key throws JSONException, which is only printed, so no payment request is
            // sent.
            api.registerApp(_info.getString("appId"))
            val request = PayReq()//调用微信支付
            request.appId = _info.getString("appId")
            request.sign = _info.getString("paySign")
            request.partnerId = _info.getString("partnerId")
            request.prepayId = _info.getString("prepayId")
            request.packageValue = _info.getString("packageStr")
            request.nonceStr = _info.getString("nonceStr")
            request.timeStamp = _info.getString("timeStamp")
            // The payment result is not returned here; it arrives over RxBus and is handled in
            // setPayEvent.
            api.sendReq(request)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    //支付相关的事件
    fun setPayEvent() {

        //接收RxBus 支付的回调
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer<PayResult> { result ->
            if (result.payRespStatus == 0) {   //支付成功刷新视频详情 并刷新目录fragment
                addMyCourse = true
                btnJoinDisplay = false
                courseFreeOrBuy = true
                videoLocked = false
                videoCompleted = true
                // Only the directory fragment is refreshed, and only when the course has several
                // videos, because only then is one in fragmentList.
                fragmentList.forEach {
                    if (it is CourseDirectoryFragment) {
                        //刷新目录
                        it.refreshData()
                    }
                }
                findViewById<Button>(R.id.btn_join).visibility = View.GONE
            }
        })
    }

    fun shareH5Url() {
        if (shareUrl.isEmpty()) {
            ToastUtil.showText(this, "分享的地址有误,请稍后重试")
            return
        }
        // The icon path is turned into a full image URL before being passed to the share popup.
        sharePopuWindow.setData(shareUrl, shareTitle, CommonUtil.getImageUrl(shareIconUrl).toString(), shareDescriber)
        sharePopuWindow.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
            override fun shareStart(media: SHARE_MEDIA) {
                // Records a share point each time the user picks a share target.
                AddPointApi.addPoint("SHARE_COURSE", lifecycle)
            }
        })
        sharePopuWindow.show(521, 522)
    }

    fun toOrderPayActivity(paySucceed: Boolean) {
        // Falls back to empty strings when the detail bean or its fields are missing.
        startActivity(Intent(this, OrderPayResultActivity::class.java).putExtra("course_name", presenter.detailBean?.name
                ?: "").putExtra("pay_succeed", paySucceed).putExtra("order_id", presenter.detailBean?.orderId ?: ""))
    }

    fun setCurrentVideoInfo(_videoPath: String, _videoId: String, _videoTitle: String?) {
        // Called from showVideoInfo; the titles set here overwrite the video name set there, so a
        // null videoTitle leaves both title views empty.
        videoPath = _videoPath
        videoId = _videoId
        findViewById<TextView>(R.id.tv_full_screen_title).text = _videoTitle
        findViewById<TextView>(R.id.tv_title).text = _videoTitle
    }
}
