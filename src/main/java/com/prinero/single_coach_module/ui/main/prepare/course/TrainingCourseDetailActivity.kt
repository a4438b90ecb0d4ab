/*
 * Shows the detail screen for one appointment: its lesson time, theme title, heart-rate zone
 * figures, prepared content and training log. initView reads the appointment id, builds every
 * adapter with empty lists, and then asks the presenter for the theme list and the lesson. The
 * presenter answers through showThemeList and showPrepareLesson, and showPrepareLesson hands the
 * same bean to three section renderers, each of which also handles null. Theme editing follows the
 * soft keyboard: a global layout listener shows the theme suggestions while the keyboard is up and
 * commits the typed title when it closes. Taps open the time, content and log editors for a
 * result, onActivityResult reloads or patches the screen, and hasChanged makes the screen close
 * with RESULT_OK.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.previewlibrary.ZoomMediaLoader
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.previewtool.TestImageLoader
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.LessonThemeBean
import com.prinero.single_coach_module.event.LessonPrepareRefreshEvent
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean
import com.prinero.single_coach_module.ui.main.prepare.course.content.TrainingCourseContentActivity
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity
import com.prinero.single_coach_module.widget.GridItemDecoration
import com.prinero.single_coach_module.widget.lesson_ring.LessonRingData
import com.prinero.single_coach_module.widget.lesson_ring.LessonRingView

class TrainingCourseDetailActivity : MvcBaseActivity(), TrainingCourseDetailContract.View, View.OnClickListener {

    /**
     * Stays empty until initializeData copies the APPOINT_ID extra. Every presenter call and every
     * editor this screen opens gets this id.
     */
    private var appoint_Id: String = ""
    /**
     * Copied from the loaded lesson and passed unchanged to TrainingRecordActivity under the
     * "openToMember" key, both when editing a log and when creating one.
     */
    var openToMember_: Int? = null
    /**
     * startDate, startTime and endTime come from the loaded lesson and are overwritten by the time
     * editor's result. All three are joined into the tv_time label.
     */
    var startDate: String? = ""
    var startTime: String? = ""
    var endTime: String? = ""
    /**
     * Lesson status from the bean, or -1 when the bean has none. Values 3, 5 and 7 stop the time
     * row from opening the time editor.
     */
    var status = -1
    /**
     * Set only after the time editor returns a result. finish and onBackPressed then report
     * RESULT_OK to the caller.
     */
    private var hasChanged: Boolean = false
    var newStart_DateTime: String = ""
    var newEnd_DateTime: String = ""
    /**
     * The window's content view, assigned in initView. The keyboard listener measures it, and
     * onDestroy uses it to detach that listener.
     */
    lateinit var rootView: View
    lateinit var presenter: TrainingCourseDetailPresenter
    lateinit var themeAdapter: LessonThemeAdapter
    /**
     * Set when the clear-theme action is tapped, so that the next keyboard hide does not commit
     * the title. hideEditPanel resets it.
     */
    private var hasClearTheme = false
    lateinit var actionAdapter: TrainingCourseActionAdapter
    lateinit var imgAdapter: TrainingCourseImageAdapter
    lateinit var mGridLayoutManager: GridLayoutManager
    lateinit var logAdapter: LogImageAdapter
    /**
     * Read from the launching intent, with 60 when the extra is absent. It is forwarded to the
     * time editor.
     */
    var consumingMinute = 0  //预约的上课时长

    /**
     * Replaces the suggestion list. The 0 only meets the contract's Any return type.
     */
    override fun showThemeList(dataList: ArrayList<LessonThemeBean>): Any {
        themeAdapter?.resetData(dataList)
        return 0
    }

    /**
     * Tells whether the soft keyboard is open by comparing the full window height with the content
     * height, which shrinks under SOFT_INPUT_ADJUST_RESIZE. A gap larger than the action bar plus
     * the status bar counts as keyboard up. mKeyboardUp makes each show and each hide act only
     * once, even though layout passes repeat.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val heightDiff = this@TrainingCourseDetailActivity.rootView.rootView.height - this@TrainingCourseDetailActivity.rootView.height
            val statusBarHeight = ImmersionBar.getActionBarHeight(this@TrainingCourseDetailActivity) + this@TrainingCourseDetailActivity.statusBarHeight
            if (heightDiff > statusBarHeight) {
                Log.e("keyboard", "keyboard is up")
                // On the first layout with the keyboard open, show the theme suggestion panel only
                // if there are suggestions. Otherwise keep it INVISIBLE so it still holds its
                // space.
                if (!this@TrainingCourseDetailActivity.mKeyboardUp) {
                    this@TrainingCourseDetailActivity.mKeyboardUp = true

                    val themeData = themeAdapter.list
                    if (themeData != null && themeData.isNotEmpty()) {
                        val clTheme =
                            findViewById<ConstraintLayout>(R.id.cl_theme) as ConstraintLayout
                        clTheme.visibility = View.VISIBLE
                    } else {
                        val clTheme =
                            findViewById<ConstraintLayout>(R.id.cl_theme) as ConstraintLayout
                        clTheme.visibility = View.INVISIBLE
                    }

                }
            } else {
                Log.e("keyboard", "keyboard is hidden")
                // The keyboard has just closed. hideEditPanel hides the panel and saves the typed
                // theme title.
                if (this@TrainingCourseDetailActivity.mKeyboardUp) {
                    this@TrainingCourseDetailActivity.mKeyboardUp = false
                    this@TrainingCourseDetailActivity.hideEditPanel()
                }
            }
        }
    }
    /**
     * True while the keyboard is open. The layout listener flips it, and onClick checks it so that
     * a tap first closes the keyboard.
     */
    private var mKeyboardUp = false


    override fun getLayoutID(): Int {
        return R.layout.acitity_training_course_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // ADJUST_RESIZE makes the content view shrink when the keyboard opens, and the layout
        // listener depends on that to detect it. STATE_HIDDEN keeps the keyboard closed when the
        // screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val content = this.window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT)
        rootView = content
        content.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        IntentUtils().statisticsCount(
            this
            , lifecycle
            , "app_workbench_qbk"
        )

        // Must run before the adapter and presenter calls below, because it sets appoint_Id and
        // creates the presenter.
        initializeData()
        val headNavigation =
            findViewById<NewStyleNavigationBar>(R.id.head) as NewStyleNavigationBar
        headNavigation.setTitle("课程详情")
        headNavigation.setBackClickListener(this)

        val recyclerViewTheme =
            findViewById<RecyclerView>(R.id.recycler_view_theme) as RecyclerView
        recyclerViewTheme.layoutManager = LinearLayoutManager(
            this@TrainingCourseDetailActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        val data = ArrayList<LessonThemeBean>()
        themeAdapter =
            LessonThemeAdapter(this@TrainingCourseDetailActivity, data)
        recyclerViewTheme.adapter = themeAdapter
        val recyclerView =
            findViewById<RecyclerView>(R.id.recycler_view_theme) as RecyclerView
        // Gives every theme chip a 10dp left gap and only the last chip a 10dp right gap, so both
        // ends of the row get equal margins. With 3 items, positions 0 and 1 get right 0 and
        // position 2 gets right 10dp.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = CommonUtil.dp2px(this@TrainingCourseDetailActivity, 10F)
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.right = CommonUtil.dp2px(this@TrainingCourseDetailActivity, 10F)
                } else {
                    outRect.right = 0
                }
            }
        })

        // Tapping a suggestion copies its title into the theme field and closes the keyboard.
        // Closing the keyboard triggers the listener's hide branch, which commits that title.
        themeAdapter.listener = object : LessonThemeAdapter.Listener {
            override fun itemClick(view: View, pos: Int, lessonThemeBean: LessonThemeBean) {
                val etTheme =
                    findViewById<EditText>(R.id.et_theme) as EditText
                etTheme.setText(lessonThemeBean.title)
                hideKeyBoard(findViewById<RecyclerView>(R.id.recycler_view_theme))
            }
        }

        val tvClearTheme = findViewById<TextView>(R.id.tv_clear_theme)
        // The flag is raised before the delete request, so the commit that follows the next
        // keyboard hide is skipped.
        tvClearTheme.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hasClearTheme = true
                presenter.deleteTheme(themeAdapter.list)
            }
        })

        presenter.getThemeList()

        // Sets the image loader used by the preview library before the log thumbnails can be
        // tapped.
        ZoomMediaLoader.getInstance().init(TestImageLoader());
        //训练日志
        (findViewById<RecyclerView>(R.id.recycler_view_record) as RecyclerView)
            .setNestedScrollingEnabled(false)
        (findViewById<RecyclerView>(R.id.recycler_view_record) as RecyclerView)
            .setHasFixedSize(true)
        // The training log media are shown in a 3-column grid with 5dp spacing.
        mGridLayoutManager = GridLayoutManager(this, 3)
        (findViewById<RecyclerView>(R.id.recycler_view_record) as RecyclerView)
            .setLayoutManager(mGridLayoutManager)
        val space = CommonUtil.dp2px(this, 5f)
        val item = GridItemDecoration(space, 3)
        (findViewById<RecyclerView>(R.id.recycler_view_record) as RecyclerView)
            .addItemDecoration(item)
        // Reads the grid's screen position now and gives it to the adapter. showTrainingLog reads
        // it again whenever the log is reset.
        val mRecycleViewLocation = IntArray(2)
        findViewById<RecyclerView>(R.id.recycler_view_record).getLocationOnScreen(
            mRecycleViewLocation
        )
        val logData = ArrayList<UserViewInfo>()
        logAdapter =
            LogImageAdapter(this, logData, mGridLayoutManager, mRecycleViewLocation)
        (findViewById<RecyclerView>(R.id.recycler_view_record) as RecyclerView).adapter =
            logAdapter

        val preparationData = ArrayList<TrainingCourseActionBean>()
        actionAdapter =
            TrainingCourseActionAdapter(this, preparationData)
        (findViewById<RecyclerView>(R.id.recycler_view_preparation) as RecyclerView)
            .isNestedScrollingEnabled = false
        (findViewById<RecyclerView>(R.id.recycler_view_preparation) as RecyclerView)
            .layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.recycler_view_preparation) as RecyclerView)
            .adapter = actionAdapter

        // The custom-template images use a 2-column grid with 8dp spacing.
        val dataPreparationImg = java.util.ArrayList<String>()
        imgAdapter =
            TrainingCourseImageAdapter(this, dataPreparationImg)
        (findViewById<RecyclerView>(R.id.recycler_view_preparation_img) as RecyclerView)
            .isNestedScrollingEnabled = false
        (findViewById<RecyclerView>(R.id.recycler_view_preparation_img) as RecyclerView)
            .layoutManager = GridLayoutManager(this, 2)
        (findViewById<RecyclerView>(R.id.recycler_view_preparation_img) as RecyclerView)
            .addItemDecoration(GridItemDecoration(CommonUtil.dp2px(this, 8f), 2))
        (findViewById<RecyclerView>(R.id.recycler_view_preparation_img) as RecyclerView)
            .adapter = imgAdapter

        (findViewById<ConstraintLayout>(R.id.cl_time) as ConstraintLayout).setOnClickListener(this)
        (findViewById<ImageView>(R.id.iv_prepare_lesson) as ImageView).setOnClickListener(this)
        (findViewById<ConstraintLayout>(R.id.empty_preparation) as ConstraintLayout).setOnClickListener(
            this
        )
        (findViewById<ImageView>(R.id.iv_record) as ImageView).setOnClickListener(this)
        (findViewById<Button>(R.id.btn_record) as Button).setOnClickListener(this)

        // Loads the lesson. The result comes back through showPrepareLesson.
        presenter.loadPrepareLesson(appoint_Id)

        setNumberFont()
    }

    /**
     * Stops the screen with a toast when the id extra is missing or empty. It then builds the
     * presenter and a placeholder theme adapter, which initView later replaces.
     */
    private fun initializeData() {
        if (intent.hasExtra(APPOINT_ID)) {
            appoint_Id = intent.getStringExtra(APPOINT_ID) ?: ""
        } else {
            ToastUtil.showText("缺少appointId")
            finish()
        }

        if (appoint_Id.isEmpty()) {
            ToastUtil.showText("参数appointId为null")
            finish()
        }

        presenter = TrainingCourseDetailPresenter(this@TrainingCourseDetailActivity, this)
        themeAdapter =
            LessonThemeAdapter(
                this@TrainingCourseDetailActivity,
                ArrayList<LessonThemeBean>()
            )
    }

    /**
     * Copies the bean's time, status and visibility fields into the activity state and fills the
     * time label and theme field. It then redraws the three sections. When the bean is null only
     * the section renderers run, and each falls back to its own empty state.
     */
    override fun showPrepareLesson(prepareSaveBean: TrainingCourseBean?) {
        prepareSaveBean?.let {
            startDate = prepareSaveBean.startDate ?: ""
            startTime = prepareSaveBean.startTime ?: ""
            endTime = prepareSaveBean.endTime ?: ""
            status = prepareSaveBean.status ?: -1
            consumingMinute = intent.getIntExtra("consumingMinute", 60)
            openToMember_ = prepareSaveBean.openToMember

            // The label drops everything up to and including the first hyphen of startDate, so a
            // year-month-day string keeps only month-day. The weekday and the "start-end" time
            // range are appended to it.
            if (!startDate.isNullOrEmpty())
                findViewById<TextView>(R.id.tv_time).text =
                    startDate!!.substring(startDate!!.indexOf("-") + 1, startDate!!.length) +
                            DateUtil.getWeekOfDate(startDate) + startTime + "-" + endTime

            findViewById<EditText>(R.id.et_theme).setText(if (TextUtils.isEmpty(prepareSaveBean.title)) "" else prepareSaveBean.title)
        }

        showCourseStatus(prepareSaveBean);
        showTrainingLog(prepareSaveBean)
        showPrepareContent(prepareSaveBean)
    }

    /**
     * Hides the status card when the lesson has no movement data. Otherwise it fills the totals
     * and the four zone durations and hands those same four values to the ring chart.
     */
    private fun showCourseStatus(prepareSaveBean: TrainingCourseBean?) {
        if (prepareSaveBean == null)
            return

        val movementDataVo = prepareSaveBean.movementDataVo
        if (movementDataVo == null) {
            findViewById<ConstraintLayout>(R.id.cl_course_status).visibility = View.GONE
            return
        } else {
            findViewById<ConstraintLayout>(R.id.cl_course_status).visibility = View.VISIBLE
        }

        // Integer division by 60 drops the remainder, so 125 shows as 2. A missing value counts as
        // 0.
        val totalTime = (movementDataVo.motionDuration ?: 0) / 60
        findViewById<TextView>(R.id.tv_total_time).text = totalTime.toString()
        findViewById<TextView>(R.id.tv_kcal).text = movementDataVo.consumeKcal
        findViewById<TextView>(R.id.tv_hear_rate).text = movementDataVo.avgHeartRate

        val warmupDuration = movementDataVo.warmupTime ?: 0
        val burnDuration = movementDataVo.mildFatBurnTime ?: 0
        val seriousBurnDuration = movementDataVo.severeFatBurnTime ?: 0
        val maxDuration = movementDataVo.maximumTime ?: 0
        findViewById<TextView>(R.id.tv_item_1_time).text = warmupDuration.toString()
        findViewById<TextView>(R.id.tv_item_2_time).text = burnDuration.toString()
        findViewById<TextView>(R.id.tv_item_3_time).text = seriousBurnDuration.toString()
        findViewById<TextView>(R.id.tv_item_4_time).text = maxDuration.toString()

        findViewById<TextView>(R.id.tv_status_desc).text = movementDataVo.summaryDesc

        // Masking with 0xFFFFFF drops the alpha byte and keeps six hex digits, so a color int
        // 0xFF3366CC becomes "#3366CC". The ring data takes colors as strings.
        val color1 = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.blue2))
        val color2 = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.green1))
        val color3 = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.orange))
        val color4 = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.red2))
        // One ring segment per zone, in the same order as the four labels above, each sized by its
        // duration.
        val data = arrayListOf<LessonRingData>(
            LessonRingData(warmupDuration.toFloat(), color1),
            LessonRingData(burnDuration.toFloat(), color2),
            LessonRingData(seriousBurnDuration.toFloat(), color3),
            LessonRingData(maxDuration.toFloat(), color4)
        )
        findViewById<LessonRingView>(R.id.course_status_ring).setData(data)
    }

    /**
     * Picks between two layouts. Style 1 shows the phone image list, and any other style shows
     * grouped actions. When there is nothing to show, the empty placeholder appears and both
     * adapters are cleared.
     */
    private fun showPrepareContent(prepareSaveBean: TrainingCourseBean?) {
        if (prepareSaveBean == null) {
            showPrepareContentEmpty()
            return
        }

        findViewById<ConstraintLayout>(R.id.empty_preparation).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_prepare_lesson).visibility = View.VISIBLE
        if (prepareSaveBean.style != null && prepareSaveBean.style == 1) {
            //自定义课程模板
            val urlList = prepareSaveBean.phoneImgUrls
            if (urlList != null && urlList.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.recycler_view_preparation).visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.recycler_view_preparation_img).visibility =
                    View.VISIBLE
                imgAdapter.resetData(urlList)
            } else {
                showPrepareContentEmpty()
            }
        } else {
            //普通课程模板
            val data = prepareSaveBean?.actGroupList
            if (data == null || data.isEmpty()) {
                showPrepareContentEmpty()
                return
            } else {
                // Keeps only the groups whose actionLibList has entries. If no group has any
                // actions, the empty state is shown instead of the list.
                val dataFilter = ArrayList<TrainingCourseActionBean>()
                for (group in data) {
                    if (group.actionLibList.isNullOrEmpty().not()) {
                        dataFilter.add(group)
                    }
                }

                if (dataFilter.isEmpty()) {
                    showPrepareContentEmpty()
                    return
                }

                findViewById<RecyclerView>(R.id.recycler_view_preparation).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler_view_preparation_img).visibility =
                    View.GONE
                val mapData = presenter.mapPrepareLessonContent(data)
                actionAdapter.resetData(mapData)
            }
        }
    }

    /**
     * Hides both content lists, shows the tappable placeholder that opens the content editor, and
     * clears both adapters so stale rows are not kept.
     */
    private fun showPrepareContentEmpty() {
        findViewById<RecyclerView>(R.id.recycler_view_preparation).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_view_preparation_img).visibility = View.GONE
        (findViewById<ConstraintLayout>(R.id.empty_preparation) as ConstraintLayout).visibility =
            View.VISIBLE
        actionAdapter.resetData(ArrayList<TrainingCourseActionBean>())
        imgAdapter.resetData(ArrayList<String>())
    }

    /**
     * A missing bean or an empty logTime means there is no log yet. The log card is then hidden
     * and the add button shown, and otherwise the card gets the log text, time and media.
     */
    private fun showTrainingLog(prepareSaveBean: TrainingCourseBean?) {
        val logTime = prepareSaveBean?.logTime

        if (prepareSaveBean == null || logTime.isNullOrEmpty()) {
            (findViewById<ConstraintLayout>(R.id.cl_training_record) as ConstraintLayout).visibility =
                View.GONE
            findViewById<Button>(R.id.btn_record).visibility = View.VISIBLE
            return
        }

        (findViewById<Button>(R.id.btn_record) as Button).visibility = View.GONE
        (findViewById<ConstraintLayout>(R.id.cl_training_record) as ConstraintLayout).visibility =
            View.VISIBLE
        (findViewById<TextView>(R.id.tv_record_desc) as TextView).text =
            prepareSaveBean.logTxt
        (findViewById<TextView>(R.id.tv_record_time) as TextView).text =
            prepareSaveBean.logTime
        val logImgList = ArrayList<UserViewInfo>()
        prepareSaveBean.logImgs?.let {
            // Entries ending in ".mp4" become the video URL and all others become the image URL,
            // so each UserViewInfo has at most one of them set. An empty entry still adds an item
            // with both fields empty.
            for (log in it) {
                var imageUrl = ""
                var videoUrl = ""
                if (!TextUtils.isEmpty(log) && !log.endsWith(".mp4")) {
                    imageUrl = CommonUtil.getImageUrl(log)
                }
                if (!TextUtils.isEmpty(log) && log.endsWith(".mp4")) {
                    videoUrl = CommonUtil.getImageUrl(log)
                }

                // The preview item carries the log time as its title and the log text as its
                // content, with empty strings in place of missing values.
                val paramsMap = HashMap<String, Any>()
                paramsMap["title"] = (prepareSaveBean.logTime ?: "")
                paramsMap["content"] = (if (prepareSaveBean.logTxt.isNullOrEmpty()) "" else prepareSaveBean.logTxt!!)
                val userViewInfo = UserViewInfo(videoUrl, imageUrl)
                userViewInfo.setParam(paramsMap)
                logImgList.add(userViewInfo)
            }
        }
        val mRecycleViewLocation = IntArray(2)
        findViewById<RecyclerView>(R.id.recycler_view_record).getLocationOnScreen(
            mRecycleViewLocation
        )
        logAdapter.resetData(logImgList, mRecycleViewLocation)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Hides the suggestion panel and saves the theme field through the presenter. If clear was
     * just tapped, it only resets the flag and saves nothing.
     */
    fun hideEditPanel() {
        (findViewById<ConstraintLayout>(R.id.cl_theme) as ConstraintLayout).visibility =
            View.INVISIBLE
        if (hasClearTheme) {
            hasClearTheme = false
            return
        }

        Log.e("keyboard", "commitThemeTitle")
        presenter.commitThemeTitle(
            (findViewById<EditText>(R.id.et_theme) as EditText).text.toString(),
            appoint_Id
        )
        hasClearTheme = false
    }

    /**
     * Loads the condensed number font from assets and applies it to the seven numeric labels of
     * the status card.
     */
    private fun setNumberFont() {
        val face = Typeface.createFromAsset(this.assets, "fonts/DINCond-Black.otf")
        findViewById<TextView>(R.id.tv_total_time).setTypeface(face)
        findViewById<TextView>(R.id.tv_kcal).setTypeface(face)
        findViewById<TextView>(R.id.tv_hear_rate).setTypeface(face)

        findViewById<TextView>(R.id.tv_item_1_time).setTypeface(face)
        findViewById<TextView>(R.id.tv_item_2_time).setTypeface(face)
        findViewById<TextView>(R.id.tv_item_3_time).setTypeface(face)
        findViewById<TextView>(R.id.tv_item_4_time).setTypeface(face)
    }

    override fun onDestroy() {
        // Detaches the keyboard listener so it cannot run against views of a destroyed activity.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key for the appointment id. It is read at startup and also passed to the
         * content editor.
         */
        const val APPOINT_ID = "appointId"
        /**
         * Request codes that tell onActivityResult which editor returned: the training log, the
         * lesson time, or the prepared content.
         */
        const val REQUEST_CODE_EDITLOG = 101
        const val REQUEST_CODE_EDITYKTIME = 102
        const val REQUEST_CODE_PREPARE_CONTENT = 103
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled editor leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_EDITLOG -> {
                    presenter.loadPrepareLesson(appoint_Id)
                    // After a log edit the lesson is reloaded and a refresh event is posted on
                    // RxBus for other listeners.
                    RxBus.getDefault().post(LessonPrepareRefreshEvent())
                }
                REQUEST_CODE_EDITYKTIME -> {
                    if (data == null)
                        return

                    // Instead of reloading, the time editor's returned values are applied directly
                    // to the fields and the label, and hasChanged is raised so the caller is told
                    // on exit.
                    hasChanged = true
                    startDate = data.getStringExtra("currentStartDate") ?: ""
                    startTime = data.getStringExtra("currentStartTime") ?: ""
                    newStart_DateTime = data.getStringExtra("newStartDateTime") ?: ""
                    newEnd_DateTime = data.getStringExtra("newEndDateTime") ?: ""
                    endTime = data.getStringExtra("endTime")
                    findViewById<TextView>(R.id.tv_time).text =
                        startDate!!.substring(startDate!!.indexOf("-") + 1, startDate!!.length) +
                                DateUtil.getWeekOfDate(startDate) + startTime + "-" + endTime
                }
                REQUEST_CODE_PREPARE_CONTENT -> {
                    presenter.loadPrepareLesson(appoint_Id)
                }
            }
        }
    }

    /**
     * While the keyboard is open, any tap only closes it and is consumed. Closing it then triggers
     * the theme commit through the layout listener.
     */
    override fun onClick(v: View?) {
        if (mKeyboardUp && v != null) {
            hideKeyBoard(v)
            return
        }
        val id = v?.id
        when (id) {
            R.id.cl_time -> {
                // The time editor opens only for statuses other than 3, 5 and 7. It gets the id,
                // the current start date and the lesson length.
                if (status == 3 || status == 5 || status == 7) {
                    return
                }
                val intent = Intent(this, AppointTimeActivity::class.java)
                intent.putExtra(AppointTimeActivity.param4, appoint_Id)
                intent.putExtra(AppointTimeActivity.param5, true)
                intent.putExtra(AppointTimeActivity.param6, startDate)
                intent.putExtra(AppointTimeActivity.param7, consumingMinute)
                startActivityForResult(intent, REQUEST_CODE_EDITYKTIME)
            }
            // Both the edit icon and the empty placeholder open the content editor, whose result
            // triggers a reload.
            R.id.iv_prepare_lesson,
            R.id.empty_preparation -> {
                val intent = Intent(this, TrainingCourseContentActivity::class.java)
                intent.putExtra(TrainingCourseDetailActivity.APPOINT_ID, appoint_Id)
                this.startActivityForResult(intent, REQUEST_CODE_PREPARE_CONTENT)
            }
            R.id.iv_record -> {
                // Opens a small menu under the log icon. Position 0 edits the current log, and any
                // other position asks for confirmation before the presenter deletes the log.
                val values = ArrayList<NormalPopupWindow.Item>()
                values.add(NormalPopupWindow.Item("编辑", -200))
                values.add(NormalPopupWindow.Item("删除", -201))
                val popWindow = NormalPopupWindow(this, values, true)
                popWindow.setWidth(CommonUtil.dp2px(this, 80F))
                popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                popWindow.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(
                        itemPosition: Int,
                        item: NormalPopupWindow.Item,
                        mOutPosition: Int
                    ) {
                        if (itemPosition == 0) {
                            // Fills the log editor with the presenter's current lesson values.
                            // Missing text and time become empty strings, and missing or empty
                            // media become null.
                            val map = HashMap<String, Any?>()
                            map["appointId"] = appoint_Id
                            map["logTxt"] =
                                if (null == presenter.prepareSaveBean?.logTxt) "" else presenter.prepareSaveBean?.logTxt ?: ""
                            map["logTime"] = presenter.prepareSaveBean?.logTime ?: ""
                            map["logImgs"] =
                                if (null == presenter.prepareSaveBean?.logImgs || presenter.prepareSaveBean?.logImgs?.isEmpty() == true) {
                                    null
                                } else {
                                    presenter.prepareSaveBean?.logImgs
                                }
                            map["openToMember"] = openToMember_
                            IntentUtils().skipAnotherActivityForResult(
                                this@TrainingCourseDetailActivity,
                                TrainingRecordActivity::class.java, map, REQUEST_CODE_EDITLOG
                            )
                        } else {
                            val normalDialog = NormalTipsDialog.newInstents(
                                null, "确认删除后，该条训练记录在学员端同时被删除",
                                null, "确定删除"
                            )
                            normalDialog.setListenter(object : NormalTipsDialog.TipsListener {
                                override fun positiveClick() {
                                    presenter.deleteLog(appoint_Id)
                                }

                                override fun negativeClick() {
                                }
                            })
                            normalDialog.show(supportFragmentManager, "")
                        }
                    }
                }
                popWindow.showAsDropDown(findViewById<ImageView>(R.id.iv_record))
            }
            R.id.btn_record -> {
                // Opens the same log editor with blank fields, which creates a new log for this
                // appointment.
                val map = HashMap<String, Any?>()
                map["appointId"] = appoint_Id
                map["logTxt"] = ""
                map["logTime"] = ""
                map["logImgs"] = null
                map["openToMember"] = openToMember_
                IntentUtils().skipAnotherActivityForResult(
                    this@TrainingCourseDetailActivity,
                    TrainingRecordActivity::class.java, map, REQUEST_CODE_EDITLOG
                )
            }
        }
    }

    /**
     * Sets RESULT_OK before leaving when the time was changed.
     */
    override fun onBackPressed() {
        if (hasChanged)
            setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Also sets the result here, so that exits which call finish directly still report a time
     * change.
     */
    override fun finish() {
        if (hasChanged)
            setResult(Activity.RESULT_OK)
        super.finish()
    }
}
