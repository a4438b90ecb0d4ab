/*
 * Lets a coach write or edit one training log made of text, images, a video, a member-visibility
 * switch and an optional linked course. The presenter owns the image list, the limits and the
 * create or update calls. The activity forwards user actions to it and redraws through the
 * contract callbacks. Launch extras decide between edit, restore and new-log modes. Picks come
 * back through onActivityResult, and videos first go through OssClient, whose callbacks hop to the
 * UI thread. Launch-time snapshots plus preImageEdit decide whether leaving asks for confirmation.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.previewtool.CustomerGPreviewBuilder
import com.prinero.commonlib.previewtool.TestImageLoader
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.MatchUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.TrainingRecordCourseBean
import com.prinero.single_coach_module.bean.TrainingRecordIamgeBean
import com.prinero.single_coach_module.bean.TrainingRecordLogBean
import com.prinero.single_coach_module.event.RefreshVipBaseInfoEvent
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity
import com.prinero.single_coach_module.ui.main.prepare.training_record_related.TrainingRecordRelatedActivity
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration
import com.previewlibrary.ZoomMediaLoader
import kotlinx.android.synthetic.main.activity_training_record.*

class TrainingRecordActivity : MvcBaseActivity(), TrainingRecordContract.View, OssUIInterface {
    lateinit var adapter: TrainingRecordAdapter
    lateinit var presenter: TrainingRecordPresenter
    // Satisfies the contract's lifecycle requirement by handing out this activity's own lifecycle.
    override val mLifecycle: Lifecycle get() = lifecycle
    lateinit var ossClient: OssClient
    private var memberId: String? = null
    private var appointId: String? = null
    // Appointment id as launched. It is kept even after the user picks another course, so the
    // course lookup and the picker are always seeded with the original appointment.
    private var preAppointId: String? = null

    // Turned on by any OK result from the image or video picker and never turned off; it feeds the
    // unsaved-changes check.
    private var preImageEdit = false
    // Current switch value, kept in step by the switch listener. The pre* fields below hold the
    // launch-time baseline it is compared against.
    private var openTrainingLog = true
    private var preOpenTrainingLog = true
    private var preLogTxt: String? = ""
    // Empty means confirm creates a new log; non-empty means confirm updates this log.
    private var logId = ""

    private var relatedCourseBean: TrainingRecordCourseBean? = null


    override fun getLayoutID() = R.layout.activity_training_record

    // Order matters here: initialData must run first because presenter and memberId are read
    // below. The switch listener is registered before reShowTrainingLog, so restoring the checked
    // state also updates openTrainingLog when the state changes.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initialData()
        findViewById<TextView>(R.id.title_tv).text = "训练记录"
        ll_back.setOnClickListener {
            returnPreActivity()
        }
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                CommonUtil.dp2px(this, 4f), true
            )
        )

        //图片预览
        ZoomMediaLoader.getInstance().init(TestImageLoader())

        // The adapter starts on the presenter's own list; later changes arrive through showImags.
        val images = presenter.images
        adapter =
            TrainingRecordAdapter(this, images)

        recycler_view.adapter = adapter
        adapter.listener = object : TrainingRecordAdapter.Listener {
            override fun addImage(pos: Int) {
                // The result is used as the gallery's maximum selection count, so zero or less
                // means no slots are left and nothing opens.
                val num = presenter.checkImagesOrVideoNum(0)
                if (num <= 0) {
                    return
                }

                val intent = Intent(this@TrainingRecordActivity, UserAlbumGalleryActivity::class.java)
                intent.putExtra("max_selected_num", num)
                intent.putExtra("upload_file_type", 36)
                startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
            }

            override fun addVideo(pos: Int) {
                val num = presenter.checkImagesOrVideoNum(1)
                if (num <= 0) {
                    return
                }
                val intent = Intent(this@TrainingRecordActivity, VideoActivity::class.java)
                // Caps recording at 180 seconds; request code 101 is matched in onActivityResult.
                intent.putExtra("maxLengthSecond", 180)
                startActivityForResult(intent, 101)
            }

            override fun showItem(pos: Int, view: View) {
                val preList = presenter.getPreviewList()
                val glr = recycler_view.layoutManager as GridLayoutManager
                val bounds = Rect()
                val point = IntArray(2)
                // Gives each preview entry the on-screen rectangle of the grid child at the same
                // index, so the viewer can animate from it. If no child exists there, point keeps
                // the previous values and the rectangle gets zero size.
                for ((index, userViewInfo) in preList.withIndex()) {
                    val view = glr.getChildAt(index)
                    view?.getLocationInWindow(point)
                    bounds.set(point[0], point[1],
                        point[0] + (view?.width ?: 0),
                        point[1] + (view?.height ?: 0)
                    )
                    userViewInfo.setBounds(bounds)
                }
                CustomerGPreviewBuilder.from(this@TrainingRecordActivity)
                    .setData(preList)
                    .setCurrentIndex(pos)
                    .setSingleFling(true)
                    .setType(CustomerGPreviewBuilder.IndicatorType.Number)
                    .start()
            }

            override fun deleteItem(pos: Int) {
                presenter.removeItem(pos)
            }
        }

        btn_switch.setOnCheckedChangeListener { _, ckd ->
            openTrainingLog = ckd                                     //是否公开训练日志给学员
        }

        // The appointId sent here is the current one, which the course picker may have replaced or
        // cleared.
        btn_confirm.setOnClickListener {
            if (logId.isNotEmpty()) {
                presenter.updateAllData(
                    et_content.text?.toString(), presenter.images,
                    openTrainingLog, appointId, memberId, logId
                )
            } else {
                presenter.commitAllData(
                    et_content.text?.toString(), presenter.images,
                    openTrainingLog, appointId, memberId
                )
            }
        }
        // Read after the listeners are set up. Together with memberId and the extras present, it
        // selects one of the four setups below.
        logId = intent.getStringExtra("logId") ?: ""
        // Edit mode with a member: shows the course row, restores the log, and looks up the
        // original appointment so showCourseInfo can label it. Appointment key only: restores
        // without a course row. Member key only: blank new log with a course row. Neither: error
        // toast.
        if (logId.isNotEmpty() && !memberId.isNullOrEmpty()) {
            cl_related_course.visibility = View.VISIBLE
            reShowTrainingLog()
            presenter.getCourseList(memberId, preAppointId ?: "")
        } else if (intent.hasExtra(APPOINT_ID)) {
            cl_related_course.visibility = View.GONE
            reShowTrainingLog()
        } else if (intent.hasExtra(MEMBER_ID)) {
            cl_related_course.visibility = View.VISIBLE
        } else {
            cl_related_course.visibility = View.GONE
            showMessage("参数异常")
        }

        // The picker gets the member and the original appointment; its choice returns under
        // REQUEST_CODE.
        cl_related_course.setOnClickListener {
            val intent =
                Intent(this@TrainingRecordActivity, TrainingRecordRelatedActivity::class.java)
            intent.putExtra(MEMBER_ID, memberId ?: "")
            intent.putExtra(APPOINT_ID, preAppointId ?: "")
            startActivityForResult(intent, REQUEST_CODE)
        }


        // This activity is passed as the OssUIInterface, so upload events arrive in the callbacks
        // below. Config is requested at startup, before any video can be picked.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()
    }

    // Copies the launch extras into the form and records the baseline used by returnPreActivity. A
    // missing appointment becomes "".
    private fun reShowTrainingLog() {
        appointId = intent.getStringExtra(APPOINT_ID) ?: ""
        preAppointId = appointId
        val logTxt = intent.getStringExtra("logTxt")
        val logTime = intent.getStringExtra("logTime")
        if (!logTxt.isNullOrEmpty()) {
            et_content.setText(logTxt)
            preLogTxt = logTxt
        }
        val logImgs = intent.getStringArrayListExtra("logImgs") ?: arrayListOf()
        val openToMember = intent.getIntExtra("openToMember", 0)
        // Only 1 counts as visible to the member; 0, a missing key or any other value leaves the
        // switch off.
        btn_switch.isChecked = openToMember == 1
        preOpenTrainingLog = openToMember == 1
        presenter.mapInitalImages(logImgs)
    }

    // memberId stays null when the extra is absent, which the mode checks in initView treat the
    // same as empty.
    private fun initialData() {
        presenter =
            TrainingRecordPresenter(this, this)
        if (intent.hasExtra(MEMBER_ID)) {
            memberId = intent.getStringExtra(MEMBER_ID)
        }
    }

    // mf is true only when the text differs from the baseline and at least one side is non-empty.
    // For example, baseline "" and field "" gives false, while baseline "" and field "a" gives
    // true.
    private fun returnPreActivity() {
        val logText = et_content.text?.toString()
        val mf =
            (!preLogTxt.isNullOrEmpty() || !logText.isNullOrEmpty()) && preLogTxt != logText
        //没有改动记录不弹框，图片记录、开关状态、文本记录
        if (preImageEdit || preOpenTrainingLog != openTrainingLog || mf) {
            //返回弹框
            val co = CommenDialog(this, "", "未保存训练记录，是否确认返回？",
                object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        this@TrainingRecordActivity.finish()
                    }

                    override fun cancel(dialog: CommenDialog) {
                    }
                })
            co.showDialog()
        } else {
            this@TrainingRecordActivity.finish()
        }
    }

    // The back key goes through the same unsaved-changes check as the toolbar back button.
    override fun onBackPressed() {
        returnPreActivity()
    }

    override fun showImags(images: ArrayList<TrainingRecordIamgeBean>) {
        adapter.resetData(images)
    }

    // A null course leaves the label unchanged.
    override fun showCourseInfo(find: TrainingRecordCourseBean?) {
        if (find != null) {
            this@TrainingRecordActivity.tv_related_course.text = "${find.startDateTime ?: ""}${find.name ?: ""}"
        }
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(this@TrainingRecordActivity, msg)
    }

    override fun showLoadingView(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showCommitSucceed(bean: TrainingRecordLogBean?) {
        // Posted before the null check, so listeners refresh even when the response body is
        // missing.
        RxBus.getDefault().post(RefreshVipBaseInfoEvent())
        if(bean == null){
            showMessage("返回数据有误")
            return
        }
        // When both match flags are set, jumps to the match screen by action string. Otherwise the
        // saved fields are written into this activity's launch intent, which is returned as the OK
        // result.
        if (MatchUtils.FLAG_FROM_MATCH && MatchUtils.FLAG_FROM_MATCH_XLJL) {
            IntentUtils().skipAnotherActivity(
                this,
                "com.prinero.singlecoach_matchactivity"
            )
        } else {
            intent.putExtra("logTxt", bean.logTxt)
            intent.putExtra("logTime", bean.logTime)
            intent.putStringArrayListExtra("logImgs", bean.logImgs)
            intent.putExtra("openToMember", bean.openToMember)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    // The update path refreshes listeners and closes without setting a result.
    override fun updateSucceed() {
        RxBus.getDefault().post(RefreshVipBaseInfoEvent())
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored entirely, so preImageEdit stays unchanged for
        // them.
        if (resultCode == Activity.RESULT_OK) {
            val imgPathList: ArrayList<String>?
            when (requestCode) {
                UserAlbumGalleryActivity.REQUST_CODE -> {
                    // Set before the emptiness check, so an OK result with no images still counts
                    // as an edit.
                    preImageEdit = true
                    imgPathList =
                        if (data != null) data.extras?.getStringArrayList("image_list") else null
                    if (imgPathList == null || imgPathList.isEmpty()) {
                        return
                    }
                    presenter.mapInitalImages(imgPathList)
                }
                101 -> {
                    preImageEdit = true
                    val videoUrl = if (data != null) data.extras?.getString("video_path_dest") else null
                    if (videoUrl.isNullOrEmpty()) {
                        return
                    }
                    // Only videos accepted by isVideo4weapp are uploaded; anything else just shows
                    // a toast.
                    if (presenter.isVideo4weapp(videoUrl)) {
                        ossClient.uploadVideo(videoUrl)
                    } else {
                        ToastUtil.showText(this, "暂不支持该文件类型的上传")
                    }


                }
                // A null selection clears the link and sets appointId to "", so the next confirm
                // sends an empty appointment.
                REQUEST_CODE -> {
                    val course =
                        if (data != null) data.extras?.getParcelable<TrainingRecordCourseBean>("checked_course") else null
                    relatedCourseBean = course
                    if (relatedCourseBean != null) {
                        tv_related_course.text = "${course!!.startDateTime ?: ""}${course.name ?: ""}"
                        appointId = course.appointId ?: ""
                    } else {
                        tv_related_course.text = "暂未关联任何课程"
                        appointId = ""
                    }

                }

            }
        }
    }

    // Upload callbacks may come from a worker thread, so each one switches to the UI thread before
    // touching views.
    override fun uploadFail(info: String) {
        runOnUiThread {
            showLoadingView(false)
            showMessage(info)
        }
    }

    // The progress value is not used; each tick only makes sure the loading view is showing.
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            showLoadingView(true)
        }
    }

    // The uploaded video's path joins the list as a one-element list through the same mapping used
    // for images.
    override fun uploadComplete(path: String) {
        runOnUiThread {
            showLoadingView(false)
            presenter.mapInitalImages(arrayListOf(path))
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    override fun displayInfo(info: String) {

    }


    companion object {
        const val APPOINT_ID = "appointId"
        const val MEMBER_ID = "member_id"
        /**
         * Request code for the related-course picker; 101 and UserAlbumGalleryActivity.REQUST_CODE
         * cover video and images.
         */
        const val REQUEST_CODE = 220

        /**
         * Every key is written even when its value is null or empty, so hasExtra(APPOINT_ID) is
         * true for any launch through here. initView therefore picks edit mode only when both
         * logId and memberId are non-empty, and otherwise restores without a course row. A null
         * openToMember becomes 0.
         */
        fun startToTrainingRecordActivity(
            context: Activity,
            logTxt: String?,
            logTime: String?,
            logImgs: ArrayList<String>?,
            appointId: String?,
            openToMember: Int?,
            memberId: String? = "",
            logId: String? = ""
        ) {
            val intent = Intent(context, TrainingRecordActivity::class.java)
            intent.putExtra("logTxt", logTxt)
            intent.putExtra("logTime", logTime)
            intent.putStringArrayListExtra("logImgs", logImgs)
            intent.putExtra(APPOINT_ID, appointId)
            intent.putExtra("openToMember", openToMember ?: 0)
            intent.putExtra(MEMBER_ID, memberId)
            intent.putExtra("logId", logId)
            context.startActivity(intent)
        }
    }

}
