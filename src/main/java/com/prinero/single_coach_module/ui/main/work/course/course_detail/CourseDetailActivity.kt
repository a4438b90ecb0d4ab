/*
 * Shows one course's detail page: a video player with a timed free trial, course info, and tabs
 * for introduction, an optional directory and comments, plus join, buy, comment and share actions.
 * Data arrives from CourseDetailPresenter through the View callbacks (showCourseDetail,
 * showVideoInfo, showCourseStatus and others). Those callbacks fill the views and set the flags
 * courseFreeOrBuy, hasOrder, addMyCourse, videoLocked and videoCompleted, which later clicks read.
 * releasePlayer saves the playback state and initializePlayer reuses it; the lifecycle methods
 * call these only after the user has started playback once. A Handler loop checks the position
 * each second and stops the video at the trial limit to offer purchase, while a payment-result bus
 * event clears the locks.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View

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
import com.prinero.commonlib.widget.TipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseCommentBean
import com.prinero.single_coach_module.bean.CourseDetailBean
import com.prinero.single_coach_module.bean.CourseDirectoryItemBean
import com.prinero.single_coach_module.bean.CourseOrderStatusBean
import com.prinero.single_coach_module.bean.CourseVideoInfo
import com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments.CourseCommentFragment
import com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments.CourseDirectoryFragment
import com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments.CourseIntroductionFragment
import com.prinero.single_coach_module.ui.main.work.course.course_order.OrderPayActivity
import com.prinero.single_coach_module.ui.main.work.course.course_pay_ruselt.OrderPayResultActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_course_detail.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the presenter's View and as the click listener for every button registered in initView;
 * layout views are reached through Kotlin synthetic properties.
 */
class CourseDetailActivity : MvcBaseActivity(), CourseDetailContract.View, View.OnClickListener {

    /**
     * Intent extra keys read in initialData: COURSE_ID is needed for the course detail, and
     * VIDEO_ID is needed as well for the video and the share link to load.
     */
    companion object {
        const val VIDEO_ID = "course_video_id"
        const val COURSE_ID = "course_id"
        const val ORDER_COURSE_ID = "order_course_id"
    }

    /**
     * Created in initialData; onDestroy and the click handlers use it without a check, so initView
     * must have run first.
     */
    lateinit var presenter: CourseDetailPresenter
    /**
     * Set only after the user presses play. Until then onStart and onResume build no player, and
     * initializePlayerState clears it again when the trial ends.
     */
    private var hasInitializePlayer = false
    /**
     * Gate for the one-second progress loop: initializePlayer sets it and releasePlayer clears it,
     * so a pending tick that fires after release returns without rescheduling.
     */
    var shouldListeningProgress = false
    /**
     * True means the trial limit does not apply, because updateProgress stops checking;
     * showVideoInfo and a successful payment set it.
     */
    private var videoCompleted = false
    /**
     * Trial length in milliseconds, compared with the player position; 180000 ms is three minutes
     * until showVideoInfo replaces it with tryPlayTime minutes.
     */
    private var freePlayTime = 180000 //免费播放时间

    /**视频播放相关参数*/
    private var videoHeight = 0
    /**
     * True once the course is in the user's list; it hides the join button here and in the tab
     * listener.
     */
    private var addMyCourse = false
    /**
     * Tells toggleFullScreen which branch to take next; back presses and the trial stop leave
     * fullscreen first.
     */
    private var fullscreen = false
    /**
     * Remembered visibility of the comment bar and the join button, so leaving fullscreen restores
     * what the current tab and course state call for.
     */
    private var btnCommentDisplay = false
    private var btnJoinDisplay = true
    /**
     * Set from the video's isUnlocked flag; when true, the play button opens the buy dialog
     * instead of playing.
     */
    private var videoLocked = false
    private var videoId = ""
    private var orderCourseId = ""//订单课程id

    /**
     * Saved playback state: releasePlayer writes it from the player and initializePlayer seeks to
     * it, so stopping in onStop and rebuilding in onStart resumes at the same spot.
     */
    private var playWhenReady: Boolean? = true
    private var currentWindow: Int? = 0
    private var playbackPosition: Long? = 0
    private var player: SimpleExoPlayer? = null
    private lateinit var playerView: PlayerView
    /**
     * A single listener instance, so releasePlayer removes the same object that initializePlayer
     * added.
     */
    private var playbackStateListener = PlaybackStateListener()
    /**
     * Path of the current video, set by setCurrentVideoInfo; an empty path makes the play button
     * show an error message.
     */
    private var videoPath = ""

    /**页面TabLayout相关参数*/
    private var titles = arrayListOf<String>()
    /**
     * Pages in tab order; the last entry is the comment fragment in both layouts built by
     * showCourseDetail, and showSaveComment relies on that.
     */
    private var fragmentList = arrayListOf<Fragment>()
    private var pageAdapter: CourseDetailPagerAdapter? = null

    /**
     * Created while the activity is built, so the progress ticks run on that thread's looper, the
     * same one that reads the player.
     */
    var mHandler: Handler = Handler()
    var updateProgressAction = Runnable { updateProgress() } //循环中会用到
    /**
     * Set only in initialData when both the course id and the video id are present; otherwise
     * sharing shows an error toast.
     */
    var shareUrl = "" //页面需要分享的地址
    var shareTitle = ""
    var shareIconUrl = ""//分享时显示图片的URL
    var shareDescriber = "" //分享时描述描述(课程的副标题)
    /**
     * Recomputed by showCourseDetail, showCourseStatus, showAddMyCourseSucceed and the payment
     * event; showCourseStatus uses it to choose between joining and buying.
     */
    private var courseFreeOrBuy = true //true-免费或已购买,不需要显示购买按钮
    /**
     * True when an order id is known. It switches the buy dialog from opening the order screen to
     * paying the existing order.
     */
    private var hasOrder = false
    private var courseVideoId = "" //来自课程的id
    /**
     * Built lazily on the first share, then reused for later shares.
     */
    private val sharePopuWindow: SharePopupWindow by lazy { SharePopupWindow(this) }

    /**
     * Sizes the player to a 16:9 box no shorter than 210dp before any video loads, and keeps it
     * disabled until playback starts; then it wires the listeners and starts the data requests.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        /**状态栏使用深色图标*/
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        playerView = findViewById(R.id.video_view)
        getVideoViewHeight()
        setPlayerWidthAndHeight(ConstraintLayout.LayoutParams.MATCH_PARENT, videoHeight)
        playerView.isEnabled = false
        /**限制输入字符的个数*/
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Warns only when the length equals exactly 120 characters; any other length
                    // triggers nothing here.
                    if (it.length == 120) {
                        showMessage("评论内容最多输入120个字符")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        iv_back.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_full_screen_back.setOnClickListener(this)
        iv_full_screen.setOnClickListener(this)
        btn_comment.setOnClickListener(this)
        btn_join.setOnClickListener(this)
        image_btn_play.setOnClickListener(this)
        btn_video_reload.setOnClickListener(this)
        initialData()
    }

    /**
     * Subscribes to payment results first, then reads the ids. The video request and the share
     * link need both ids, while the course detail and the browse log need only the course id.
     */
    private fun initialData() {
        presenter = CourseDetailPresenter(this, this)
        setPayEvent()
        videoId = intent.getStringExtra(VIDEO_ID) ?: ""//videoId--查询具体某个课程视频
        courseVideoId = intent.getStringExtra(COURSE_ID) ?: ""//courseId--查询课程列表及课程信息
        orderCourseId = intent.getStringExtra(ORDER_COURSE_ID) ?: ""
        if (courseVideoId.isNotEmpty() && videoId.isNotEmpty()) {
            presenter.getVideoInfo(courseVideoId, videoId, orderCourseId)
            shareUrl =
                "${SharePreferenceUtil.getH5Url()}h5app/#/courseSharePage?cvid=${courseVideoId}&vid=${videoId}"
        }
        if (courseVideoId.isNotEmpty()) {
            presenter.getCourseDetail(courseVideoId, orderCourseId)
            presenter.saveCourseLog(courseVideoId)
        } else {
            showMessage("课程id缺失")
        }
    }

    /**
     * Checks the position once a second while playback is watched. With a 180000 ms trial, a
     * position of 95000 reschedules the check; 180000 or more leaves fullscreen, tears down the
     * player and shows the buy dialog. No further check is scheduled once shouldListeningProgress
     * is cleared or videoCompleted is set.
     */
    private fun updateProgress() {
        val currentPosition = player?.currentPosition ?: 0
        // A negative trial length turns the check off entirely.
        if (freePlayTime < 0) {
            return
        }
        if (shouldListeningProgress && !videoCompleted) {
            if (currentPosition < freePlayTime.toLong()) {
                //延迟一秒，更新进度
                mHandler.postDelayed(updateProgressAction, 1000)
            } else {
                // Leaves fullscreen before the dialog appears, so the layout is back in portrait.
                if (fullscreen) {
                    toggleFullScreen()
                }
                //视频停止
                initializePlayerState()
                showBuyDialog()
            }
        }
    }

    /**
     * Returns the player area to its pre-play look. releasePlayer must run first: it copies the
     * player's state into the saved fields, which are then reset so the next play starts at 0 with
     * autoplay.
     */
    private fun initializePlayerState() {

        releasePlayer()
        hasInitializePlayer = false
        shouldListeningProgress = false
        playWhenReady = true
        currentWindow = 0
        playbackPosition = 0L
        playerView.isEnabled = false
        image_btn_play.visibility = View.VISIBLE
        iv_video_preview.visibility = View.VISIBLE
        btn_video_reload.visibility = View.GONE
        progress_bar.visibility = View.GONE

    }

    /**
     * Builds a new player from the saved state. seekTo before prepare makes it start at
     * playbackPosition, and the two false arguments to prepare keep that position and state
     * instead of resetting them. It then starts the progress loop at once.
     */
    private fun initializePlayer(videoPath: String?) {
        if (videoPath.isNullOrEmpty())
            return

        player = ExoPlayerFactory.newSimpleInstance(this)
        playerView.setPlayer(player)
        player?.addListener(playbackStateListener)
        val uri = Uri.parse(videoPath)
        val mediaSource = buildMediaSource(uri)
        player?.playWhenReady = playWhenReady == true
        player?.seekTo(currentWindow ?: 0, playbackPosition ?: 0L)
        player?.prepare(mediaSource, false, false)
        shouldListeningProgress = true
        //开始通过Handler监听当前播放的时间
        updateProgress()
    }

    /**
     * Copies the play state out before release, so a later initializePlayer resumes there. With no
     * player it leaves the saved fields alone but still stops the progress loop.
     */
    private fun releasePlayer() {
        player?.let {
            playWhenReady = it.playWhenReady
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.removeListener(playbackStateListener)
            it.release()
            player = null
        }
        shouldListeningProgress = false
    }


    /**
     * A progressive (non-adaptive) source over a default data source, using the app name as user
     * agent with a fixed fallback.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val appName = BaseApplication.getInstance().resources.getString(R.string.app_name)
        var userAgent = appName ?: "yijian"
        val dataSourceFactory = DefaultDataSourceFactory(
                this, userAgent
        )
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    //////////////////////////////////////生命周期的方法，主要播放视频时用//////////////////////////////////////

    override fun onStart() {
        // From API 24 an activity can stay visible in multi-window mode while paused, so there the
        // player lives from onStart to onStop; below 24 it lives from onResume to onPause. Either
        // way it is rebuilt only if the user had started playback.
        super.onStart()
        if (Util.SDK_INT >= 24 && hasInitializePlayer) {
            initializePlayer(videoPath)
        }
    }

    override fun onResume() {
        super.onResume()
        // The player == null check stops API 24+ from building a second player when onStart
        // already made one.
        if ((Util.SDK_INT < 24 || player == null) && hasInitializePlayer) {
            initializePlayer(videoPath)
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < 24) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= 24) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        // Runs after onStop or onPause has released the player, so playbackPosition holds the last
        // saved position of the current video.
        presenter.saveVideoPosition(courseVideoId, videoId, playbackPosition, orderCourseId)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first leaves fullscreen; only a second press closes the page.
        if (fullscreen) {
            toggleFullScreen()
        } else {
            super.onBackPressed()
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v.id == R.id.iv_back) {
            finish()
        } else if (v.id == R.id.iv_share) {
            shareH5Url()
        } else if (v.id == R.id.iv_full_screen) {
            toggleFullScreen()
        } else if (v.id == R.id.btn_comment) {
            // Sends the raw text, which may be empty, to the presenter and clears the field at
            // once, before any result returns; the new comment then appears through
            // showSaveComment.
            presenter.commitComment(et_comment.text?.toString(), courseVideoId)
            et_comment.setText("")
            hideKeyBoard(btn_comment)
        } else if (v.id == R.id.btn_join) {
            if (courseVideoId.isEmpty()) {
                showMessage("课程id不能为空")
                return
            }
            // Does not join directly. The presenter fetches the order status, and showCourseStatus
            // then either adds the course or opens the buy dialog.
            presenter.getCourseStatus(courseVideoId, orderCourseId)
        } else if (v.id == R.id.image_btn_play) {
            // Checks run in order: a locked video shows the buy dialog, and an empty path shows an
            // error. Only otherwise does playback start and hasInitializePlayer get set, so the
            // lifecycle methods keep the player alive.
            if (videoLocked) {
                showBuyDialog()
            } else if (videoPath.isEmpty()) {
                showMessage("视频路径错误")
            } else {
                image_btn_play.visibility = View.GONE
                iv_video_preview.visibility = View.GONE
                btn_video_reload.visibility = View.GONE
                initializePlayer(videoPath)
                hasInitializePlayer = true
                playerView.isEnabled = true
            }
        } else if (v.id == R.id.btn_video_reload) {
            // Asks for the same video again; showVideoInfo then hides the reload button and brings
            // back the play button.
            presenter.getVideoInfo(courseVideoId, videoId, orderCourseId)
        } else if (v.id == R.id.iv_full_screen_back) {
            onBackPressed()
        }
    }

    /**初始化viewpager  titles:标题集合  fragment:fragment集合*/
    private fun showTitleList(titles: ArrayList<String>, fragments: ArrayList<Fragment>) {

        // A new adapter is made each time the detail arrives, and setupWithViewPager rebinds the
        // tab strip to it.
        pageAdapter = CourseDetailPagerAdapter(supportFragmentManager, fragments, titles)
        view_pager?.adapter = pageAdapter
        setupWithViewPager()

    }

    /**
     * Fills the header, decides the price display and purchase state, and builds the tabs. An
     * isCharge of null or any value other than 0 counts as paid: the selling price, its unit and
     * the struck-out market price show. isCharge 0 shows the free label and hides the unit and
     * market price.
     */
    override fun showCourseDetail(courseDetail: CourseDetailBean) {
        tv_course_name.text = courseDetail.name
        tv_course_brief.text = courseDetail.title
        tv_current_price.text =
                if (courseDetail.isCharge == null || courseDetail.isCharge != 0) courseDetail.sellingPrice else "免费"
        tv_previous_price.text = courseDetail.marketPrice
        tv_previous_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_college.text = courseDetail.merchantName
        val options = RequestOptions()
                .error(R.mipmap.placeholder)
                .placeholder(R.mipmap.placeholder)
        Glide.with(this).load(CommonUtil.getImageUrl(presenter.detailBean?.coverImg ?: ""))
                .apply(options).into(iv_video_preview)
        tv_current_price_unit.visibility =
                if (courseDetail.isCharge == null || courseDetail.isCharge != 0) View.VISIBLE else View.INVISIBLE
        tv_previous_price.visibility =
                if (courseDetail.isCharge == null || courseDetail.isCharge != 0) View.VISIBLE else View.INVISIBLE

        //如果是付费课程则isBuy字段是课程的状态(0-未购买,1-已购买),如果是免费课程,isBuy的值是无意义的
        courseFreeOrBuy = if (courseDetail.isCharge == null || courseDetail.isCharge != 0) {
            courseDetail.isBuy == 1
        } else {
            true
        }
        // Any non-empty order id marks an existing order, so the buy dialog offers to pay it.
        hasOrder = !courseDetail.orderId.isNullOrEmpty()
        addMyCourse = courseDetail.addMyCourse == true
        // The join button shows only while the course is not yet in the user's list.
        btnJoinDisplay = !(addMyCourse)
        btn_join.visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
        Glide.with(this).load(CommonUtil.getImageUrl(courseDetail.merchantLogo))
                .apply(options).into(iv_college)
        // A course with zero or one video gets two tabs. With, say, 4 videos it gets three, and
        // the middle tab's title shows 4. The comment count falls back to 0 when missing.
        var list = courseDetail.courseVideoList
        val commentNum = courseDetail.commentNum ?: "0"
        //课程中的视频不多于1个则不需要目录列表
        if (list.isNullOrEmpty() || list.size == 1) {
            titles = arrayListOf("详情介绍", "评论($commentNum)")
            fragmentList = arrayListOf(
                    CourseIntroductionFragment.newInstance(courseVideoId),
                    CourseCommentFragment.newInstance(courseVideoId)
            )
            showTitleList(titles, fragmentList)
        } else {
            titles = arrayListOf("详情介绍", "目录(${list.size})", "评论($commentNum)")
            fragmentList = arrayListOf(
                    CourseIntroductionFragment.newInstance(courseVideoId),
                    CourseDirectoryFragment.newInstance(courseVideoId),
                    CourseCommentFragment.newInstance(courseVideoId)
            )
            showTitleList(titles, fragmentList)
        }
        // The share title uses the local database's user name plus the course name; the image and
        // description come from the course detail.
        shareTitle =
                "${DBManager.getInstance().queryUser().name} 推荐了《${courseDetail.name ?: ""}》，一起加入学习吧！"
        shareIconUrl = courseDetail.coverImg ?: ""
        shareDescriber = courseDetail.title ?: ""
    }

    /**
     * Applies a newly fetched video: trial length, lock, limit flag and resume position, then
     * resets the player area to the play button. For example, tryPlayTime 5 gives 5 × 60 × 1000 =
     * 300000 ms, and a null tryPlayTime gives 0 ms.
     */
    override fun showVideoInfo(videoInfo: CourseVideoInfo?, aotuPlay: Boolean?) {
        if (videoInfo == null) {
            return
        }
        tv_full_screen_title.text = videoInfo?.name ?: ""
        tv_title.text = videoInfo?.name ?: ""
        freePlayTime = (videoInfo.tryPlayTime ?: 0) * 60 * 1000
        val videoPath = videoInfo.videoPath ?: ""//视频路径
        // Falls back to the current id when the response has no source id.
        val videoId = videoInfo.srcVideoId ?: this.videoId//视频ID
        setCurrentVideoInfo(videoPath, videoId, videoInfo.videoTitle)
        videoLocked = videoInfo.isUnlocked == 0

        //如果是免费课程则不限制观看(true-不限制观看),如果是付费课程则看isBuy字段(0-未购买,1-已购买)
        videoCompleted = if (videoInfo.courseType == 0) {
            videoInfo.isBuy == 1
        } else {
            true
        }
        // Positions from two seconds before the end to one second after it count as finished and
        // restart at 0. For videoLengthSecond 100 that range is 98 to 101: beforePlayTime 50
        // resumes at 50000 ms, while 99 restarts at 0.
        val longLength = videoInfo.videoLengthSecond - 2
        val longMax = videoInfo.videoLengthSecond + 1
        val position = videoInfo.beforePlayTime
        //判断视频观看位置,处理2秒的差距
        playbackPosition =
                if (longLength > position || longMax < position) videoInfo.beforePlayTime * 1000L else 0L
        image_btn_play.visibility = View.VISIBLE
        iv_video_preview.visibility = View.VISIBLE
        btn_video_reload.visibility = View.GONE
        progress_bar.visibility = View.GONE
        // Autoplay goes through the play button's click path, so the lock check and empty-path
        // check still apply.
        if (aotuPlay == true) {
            image_btn_play.performClick()
        }
    }

    /**
     * Swaps the preview and play button for the reload button.
     */
    override fun showVideoLoadError() {
        image_btn_play.visibility = View.GONE
        iv_video_preview.visibility = View.GONE
        btn_video_reload.visibility = View.VISIBLE
    }

    /**关联viewpager*/
    private fun setupWithViewPager() {
        tab_layout?.setViewPager(view_pager)
        tab_layout?.setIndicatorColor(ContextCompat.getColor(this, R.color.color_txt_main1))
        tab_layout?.setTextColor(ContextCompat.getColor(this, R.color.coach_title))
        tab_layout?.setTextSize(14)
        tab_layout?.setTabBackground(0)
        tab_layout?.setShouldExpand(true)//设置tab标题个数平分屏幕
        tab_layout?.setSelectedTextColor(ContextCompat.getColor(this, R.color.color_txt_main1))
        tab_layout?.setDividerColor(Color.TRANSPARENT)         //取消分割线颜色
        tab_layout?.setIndicatorHeight(2)                       //设置指示器高度
        tab_layout?.setUnderlineHeight(1)                       //设置口线高度
        tab_layout?.setUnderlineColor(ContextCompat.getColor(this, R.color.white))
        tab_layout?.setDividerPaddingTopBottom(2)          //设置分割线与tab标签之间的距离
        tab_layout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // The comment tab is always last, so its index is titles.size - 1 (1 with two tabs, 2
            // with three). On that tab the comment bar shows and the join button hides; other tabs
            // show the join button only while the course is not yet added.
            override fun onPageSelected(position: Int) {
                btnJoinDisplay = !(addMyCourse) && position != titles.size - 1
                btnCommentDisplay = position == titles.size - 1
                btn_join.visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
                cl_comment.visibility = if (btnCommentDisplay) View.VISIBLE else View.GONE
                hideKeyBoard(tab_layout)
            }

        })
    }

    override fun completedRequest(succeed: Boolean) {
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showCourseDirectory(list: ArrayList<CourseDirectoryItemBean>) {
    }

    override fun showCourseIntroduction() {
    }

    override fun showCourseCommentList(list: ArrayList<CourseCommentBean>) {
    }

    /**
     * Adds the new comment to the last page and raises the count in its tab title. The count is
     * parsed from the stored string: "12" gives a title with 13 and is saved back as "13", and a
     * non-numeric count counts as 0, giving 1. With no loaded detail the comment is added but the
     * title stays unchanged.
     */
    override fun showSaveComment(commentbean: CourseCommentBean?) {
        if (commentbean == null || fragmentList.isNullOrEmpty()) {
            return
        }
        val fragment = fragmentList[fragmentList.size - 1]
        if (fragment is CourseCommentFragment) {
            fragment.addComment(commentbean)
            if (presenter.detailBean == null) {
                return
            }
            val commentNum = presenter?.detailBean!!.commentNum?.toIntOrNull() ?: 0
            pageAdapter?.setPageTitle(fragmentList.size - 1, "评论(${commentNum + 1})")
            // The tab strip redraws its titles only after notifyDataSetChanged.
            tab_layout.notifyDataSetChanged()
            presenter.detailBean?.commentNum = (commentNum + 1).toString()
        }
    }

    /**
     * Second step of the join flow. courseType 0 relies on isBuy, and other types count as free.
     * An order id returned here is copied into the detail so the buy dialog's re-pay branch can
     * use it.
     */
    override fun showCourseStatus(courseStatus: CourseOrderStatusBean) {
        courseFreeOrBuy = if (courseStatus.courseType == 0) {
            courseStatus.isBuy == 1
        } else {
            true
        }

        if (!courseStatus.orderId.isNullOrEmpty()) {
            hasOrder = true
            if (presenter.detailBean != null) {
                presenter.detailBean!!.orderId = courseStatus.orderId
            }
        }

        if (courseFreeOrBuy) {
            //加入课程到我的课程
            presenter.addMyCourse(courseVideoId, orderCourseId)
        } else {
            //显示购买课程对话框
            showBuyDialog()
        }
    }

    /**
     * A failed add sets courseFreeOrBuy false and leaves the join button visible; success also
     * sets addMyCourse, so the tab listener keeps the button hidden.
     */
    override fun showAddMyCourseSucceed(succeed: Boolean) {
        courseFreeOrBuy = succeed
        if (succeed) addMyCourse = true
        btnJoinDisplay = !succeed
        btn_join.visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
    }

    /**
     * Handles the end of playback and shows the spinner only while buffering.
     */
    private inner class PlaybackStateListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                //播放完毕
                //播放下一集
                presenter.detailBean?.let {
                    val items = it.courseVideoList
                    if (items.isNullOrEmpty())
                        return@let
                    // Auto-advance: with 3 videos, ending index 1 plays index 2 with autoplay,
                    // while ending index 2 (the last) loads index 0 without autoplay. A video not
                    // found in the list (index -1) triggers neither branch.
                    val index = items.indexOfFirst { it.srcVideoId == videoId }
                    if (index != -1 && items.size > index + 1) {
                        playSelectedVideo(items[index + 1], true)
                    } else if (index == items.size - 1) {
                        playSelectedVideo(items[0])
                    }
                }
                progress_bar.visibility = View.GONE

            } else if (playbackState == Player.STATE_BUFFERING) {
                progress_bar.visibility = View.VISIBLE
            } else {
                progress_bar.visibility = View.GONE
            }
        }
    }


    override fun getLayoutID(): Int = R.layout.activity_course_detail


    //////////////////////////////////////用于全屏切换的方法//////////////////////////////////////

    private fun getWindowWidth(): Int {
        // Returns the shorter screen side, so the result is the portrait width even when measured
        // in landscape.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return if (outMetrics.heightPixels > outMetrics.widthPixels) {
            outMetrics.widthPixels
        } else {
            outMetrics.heightPixels
        }
    }

    private fun getVideoViewHeight() {

        // For a 1080 px short side, 1080 × 9 / 16 = 607.5, truncated to 607. If 210dp converts to
        // 630 px, the floor wins and the height becomes 630.
        videoHeight = (getWindowWidth() * 9.0 / 16.0).toInt()
        val minHeight = CommonUtil.dp2px(this, 210f)
        videoHeight = if (videoHeight > minHeight) videoHeight else minHeight
    }

    private fun setPlayerWidthAndHeight(width: Int, height: Int) {
        // The cast requires the player view's parent to be a ConstraintLayout.
        val layoutParams = playerView.layoutParams as ConstraintLayout.LayoutParams
        //PlayerView 在屏幕的宽度
        layoutParams.width = width
        layoutParams.height = height
        playerView.layoutParams = layoutParams
    }

    /**
     * Switches between portrait, with the fixed-height player, and an immersive landscape layout
     * where the player fills the window and the surrounding controls hide. Leaving fullscreen
     * restores the join button and comment bar from the remembered display flags instead of
     * showing them outright.
     */
    private fun toggleFullScreen() {
        if (fullscreen) {
            iv_full_screen.setImageDrawable(
                    ContextCompat.getDrawable(
                            this,
                            R.mipmap.ic_fullscreen_open
                    )
            )
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            supportActionBar?.show()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setPlayerWidthAndHeight(ConstraintLayout.LayoutParams.MATCH_PARENT, videoHeight)
            fullscreen = false
            //显示控件
            btn_join.visibility = if (btnJoinDisplay) View.VISIBLE else View.GONE
            cl_comment.visibility = if (btnCommentDisplay) View.VISIBLE else View.GONE
            iv_back.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            iv_share.visibility = View.VISIBLE
            iv_video_mask.visibility = View.VISIBLE
            iv_full_screen_back.visibility = View.INVISIBLE
            tv_full_screen_title.visibility = View.INVISIBLE

        } else {
            iv_full_screen.setImageDrawable(
                    ContextCompat.getDrawable(
                            this,
                            R.mipmap.ic_fullscreen_close
                    )
            )
            val decorView = window.decorView
            val option =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = option
            supportActionBar?.hide()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setPlayerWidthAndHeight(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            fullscreen = true
            //隐藏控件
            cl_comment.visibility = View.GONE
            btn_join.visibility = View.GONE
            iv_back.visibility = View.GONE
            tv_title.visibility = View.GONE
            iv_share.visibility = View.GONE
            iv_video_mask.visibility = View.GONE
            iv_full_screen_back.visibility = View.VISIBLE
            tv_full_screen_title.visibility = View.VISIBLE
        }
    }

    //显示购买或者继续支付对话框(【对于已经下过订单的用户需要继续支付】)
    private fun showBuyDialog() {
        // With an existing order, the positive button pays that order through the presenter;
        // otherwise it opens the order screen with the course id. If the detail has no order id,
        // the re-pay tap does nothing.
        val positiveTitle = if (hasOrder) {
            "马上支付"
        } else {
            "马上购买"
        }
        val alert = TipsDialog.newInstents(content = "购买后可观看完整课程", positiveText = positiveTitle)
        alert.setListenter(object : TipsDialog.TipsListener {
            override fun positiveClick() {
                if (hasOrder) {
                    //如果该课程已经下过订单，则单独进行付款处理
                    if (presenter.detailBean != null
                            && !presenter.detailBean?.orderId.isNullOrEmpty()) {
                        val orderId = presenter.detailBean?.orderId!!
                        presenter.orderRePay(orderId)
                        //已经下过订单
                    }
                } else {
                    val intent = Intent(this@CourseDetailActivity, OrderPayActivity::class.java)
                    intent.putExtra("course_id", courseVideoId)
                    startActivity(intent)
                }
            }

            override fun negativeClick() {}
        })
        alert.show(supportFragmentManager, "tipsDialog")
    }
    ///////////////////////////////////////////

    //播放课程列表中选择的视频
    fun playSelectedVideo(
            videoBean: CourseDirectoryItemBean, autoPlay: Boolean? = false
    ) {
        // Saves the position of the video being left, read before releasePlayer drops the player,
        // then requests the chosen video; showVideoInfo sets the new path and position. srcVideoId
        // must be non-null or the call throws.
        presenter.saveVideoPosition(courseVideoId, videoId, player?.currentPosition, orderCourseId)
        releasePlayer()
        presenter.getVideoInfo(
                courseVideoId,
                videoBean.srcVideoId!!,
                orderCourseId,
                autoPlay
        )
    }

    /**
     * Builds a WeChat SDK pay request from the order JSON. getString throws JSONException for a
     * missing key; in that case no request is sent and only the stack trace is printed.
     */
    override fun showWechatParams(_info: JSONObject?) {
        if (_info == null) {
            showMessage("获取微信订单参数异常")
            return
        }
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            // **微信没有安装
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
        } else {

            val api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
            try {
                api.registerApp(_info.getString("appId"))
                val request = PayReq()
                request.appId = _info.getString("appId")
                request.sign = _info.getString("paySign")
                request.partnerId = _info.getString("partnerId")
                request.prepayId = _info.getString("prepayId")
                request.packageValue = _info.getString("packageStr")
                request.nonceStr = _info.getString("nonceStr")
                request.timeStamp = _info.getString("timeStamp")
                api.sendReq(request)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }

    /**监听支付完成的事件 */
    fun setPayEvent() {
        // The RxBus subscription is bound to the activity lifecycle. A status of 0 unlocks
        // everything at once: the course counts as added and bought, the video is unlocked, the
        // trial limit is off, the directory page refreshes and the join button hides. Any other
        // status changes nothing here.
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer {
            if (it.payRespStatus == 0) {
                addMyCourse = true
                btnJoinDisplay = false
                courseFreeOrBuy = true
                videoLocked = false
                videoCompleted = true
                fragmentList.forEach {
                    if (it is CourseDirectoryFragment) {
                        it.refreshData()
                    }
                }
                btn_join.visibility = View.GONE
            }
        })
    }

    fun shareH5Url() {
        if (shareUrl.isEmpty()) {
            ToastUtil.showText(this, "分享的地址有误,请稍后重试")
            return
        }
        sharePopuWindow.setData(
                shareUrl,
                "$shareTitle",
                "${CommonUtil.getImageUrl(shareIconUrl)}",
                "$shareDescriber"
        )
        sharePopuWindow.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
            override fun shareStart(media: SHARE_MEDIA?) {
                // Records a point event once the user picks a share target.
                AddPointApi.addPoint("SHARE_COURSE", lifecycle)
            }
        })
        sharePopuWindow.show(521, 522)
    }

    /**
     * Opens the result screen with the course name, the success flag and the order id; the name
     * and id are empty when no detail is loaded.
     */
    fun toOrderPayActivity(paySucceed: Boolean) {
        val intent = Intent(this, OrderPayResultActivity::class.java)
        intent.putExtra("course_name", presenter?.detailBean?.name ?: "")
        intent.putExtra("pay_succeed", paySucceed)
        intent.putExtra("order_id", presenter?.detailBean?.orderId ?: "")
        startActivity(intent)
    }

    /**
     * Stores the path and id that the play button and the next-video lookup use, and puts the
     * title in both the normal and the fullscreen title views.
     */
    fun setCurrentVideoInfo(_videoPath: String, _videoId: String, _videoTitle: String?) {
        videoPath = _videoPath
        videoId = _videoId
        tv_full_screen_title.text = _videoTitle
        tv_title.text = _videoTitle
    }
    ///////////////////////////////////////////
}
