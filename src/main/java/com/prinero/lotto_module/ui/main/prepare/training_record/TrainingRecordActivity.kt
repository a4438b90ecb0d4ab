/*
 * Runs a screen for writing or editing a training record made of text plus images and a video,
 * shown in a three-column grid and sent through TrainingRecordPresenter. initView creates the
 * presenter first, builds the adapter over presenter.images, wires the grid's add, preview and
 * delete actions, and uses the intent extras to decide whether to prefill an existing log. Gallery
 * paths go straight to the presenter, while a recorded video goes through OssClient, whose
 * callbacks are moved onto the UI thread before the presenter gets the result. The presenter
 * answers through the View methods, and leaving the screen warns when the text or media changed.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.MatchUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.TrainingRecordCourseBean
import com.prinero.lotto_module.bean.TrainingRecordLogBean
import com.prinero.lotto_module.event.RefreshVipBaseInfoEvent
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.mine.video.VideoActivity
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

/**
 * 训练记录
 */
class TrainingRecordActivity : MvcBaseActivity(), TrainingRecordContract.View, OssUIInterface {

    /**
     * Created in initialData, which must run before anything reads presenter.images.
     */
    lateinit var presenter: TrainingRecordPresenter
    lateinit var adapter: TrainingRecordAdapter
    lateinit var ossClient: OssClient
    /**
     * Set only by reShowTrainingLog, so it stays null when the screen starts blank.
     */
    private var appointId: String? = null
    private var memberId: String? = null
    /**
     * Copy of appointId, passed to getCourseList when an existing log is edited.
     */
    private var preAppointId: String? = null
    /**
     * Text prefilled from the "logTxt" extra, used as the baseline for the unsaved-change check.
     */
    private var preLogTxt = ""
    /**
     * Becomes true once any gallery or video result returns OK, and nothing here sets it back.
     */
    private var preImageEdit = false

    companion object {
        const val REQUEST_CODE = 220

        //跳转至训练记录页面，传递appoint
        const val APPOINT_ID = "appointId"

        //跳转至训练记录页面，传递会员id
        const val MEMBER_ID = "member_id"
    }

    var viewer: StfalconImageViewer<FileBean>? = null
    private var openTrainingLog: Boolean = true
    /**
     * A non-empty value means an existing log is being edited, and the confirm button then calls
     * updateAllData instead of commitAllData.
     */
    private var logId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before the adapter is built, because the adapter reads presenter.images.
        initialData()
        findViewById<TextView>(R.id.title_tv).text = "训练记录"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            returnPreActivity()
        }
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                CommonUtil.dp2px(this, 4f), true
            )
        )

        adapter = TrainingRecordAdapter(this, presenter.images)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setListener(object : TrainingRecordAdapter.Listener {
            override fun addImage(pos: Int) {
                // Argument 0 asks for the image slots left, and that count caps how many the
                // gallery may select. When it is zero or less, nothing opens.
                val leftSize = presenter.checkImagesOrVideoNum(0)
                if (leftSize > 0) {
                    val intent = Intent(
                        this@TrainingRecordActivity, UserAlbumGalleryActivity::class.java
                    )
                    intent.putExtra("max_selected_num", leftSize)
                    intent.putExtra("upload_file_type", 36)
                    startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }
            }

            override fun addVideo(pos: Int) {
                // Argument 1 checks video capacity, and the 180-second limit goes to the recorder.
                // Request code 101 is matched in onActivityResult.
                if (presenter.checkImagesOrVideoNum(1) > 0) {
                    var intent = Intent(this@TrainingRecordActivity, VideoActivity::class.java)
                    intent.putExtra("maxLengthSecond", 180)
                    startActivityForResult(intent, 101)
                }
            }

            override fun showItem(pos: Int, view: ImageView, bean: FileBean) {
                var list = presenter.getPreviewList()
                // Any item whose type is not 1, including a null type, opens in the swipeable
                // image viewer. Type 1 opens the player with a one-item list at position 0.
                if (bean.type == null || bean.type != 1) {
                    viewer = StfalconImageViewer.Builder<FileBean>(
                        this@TrainingRecordActivity, list
                    ) { imageView, image -> ImageLoader.setImage(this@TrainingRecordActivity, image.url, imageView) }.withStartPosition(
                        pos
                    ).withTransitionFrom(view)
                        .withImageChangeListener(object : OnImageChangeListener {
                            override fun onImageChange(position: Int) {
                                // While the viewer swipes, the grid cell at the new position
                                // becomes the transition target, so closing animates back into it.
                                // Cells that are not laid out return null, and the old target is
                                // kept.
                                val view = manager.findViewByPosition(position)
                                view?.let {
                                    val itemImage = it.findViewById<ImageView>(R.id.iv_photo)
                                    if (null != itemImage) {
                                        viewer?.updateTransitionImage(itemImage)
                                    }
                                }
                            }
                        }).show()
                } else {
                    val intent = Intent(this@TrainingRecordActivity, VActivity::class.java)
                    val videoList = arrayListOf(bean)
                    intent.putParcelableArrayListExtra("files_data", videoList)
                    intent.putExtra("item_position", 0)
                    startActivity(intent)
                }
            }

            override fun deleteItem(pos: Int) {
                presenter.removeItem(pos)
            }
        })
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val txt = findViewById<EditText>(R.id.et_content).text?.toString()
            // The listener reads the field at click time, after it was assigned from the "logId"
            // extra further down.
            if (logId.isNotEmpty()) {
                presenter.updateAllData(
                    txt,
                    presenter.images,
                    openTrainingLog,
                    appointId,
                    memberId,
                    logId
                )
            } else {
                presenter.commitAllData(txt, presenter.images, openTrainingLog, appointId, memberId)
            }

        }
        // Routing by extras: logId and member_id together prefill the form and load courses. An
        // APPOINT_ID alone only prefills. No member_id shows an error, and member_id alone starts
        // blank. For example, logId "7" with member_id "3" takes the first branch.
        val logId = intent.getStringExtra("logId")
        this.logId = logId ?: ""
        if (this.logId.isNotEmpty() && !memberId.isNullOrEmpty()) {
            reShowTrainingLog()
            // preAppointId was just set by reShowTrainingLog, so this passes the appoint id or "".
            presenter.getCourseList(this.memberId, preAppointId ?: "")
        } else if (intent.hasExtra(APPOINT_ID)) {
            reShowTrainingLog()
        } else if (!intent.hasExtra(MEMBER_ID)) {
            showMessage("参数异常")
        }

        // The OSS config is requested at startup, before any video result can arrive, and the
        // client gets the lifecycle plus this activity as its UI callback.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()
    }

    private fun reShowTrainingLog() {
        // A missing extra becomes "" here, not null.
        appointId = intent.getStringExtra(APPOINT_ID) ?: ""
        preAppointId = appointId
        val inputLog = intent.getStringExtra("logTxt")
        intent.getStringExtra("logTime")
        if (!inputLog.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_content).setText(inputLog)
            preLogTxt = inputLog
        }
        // A missing "logImgs" extra still calls mapInitalImages with an empty list.
        presenter.mapInitalImages(intent.getStringArrayListExtra("logImgs") ?: arrayListOf())
    }


    private fun initialData() {
        presenter = TrainingRecordPresenter(this, this)
        // memberId stays null when the extra is absent.
        if (intent.hasExtra(MEMBER_ID)) {
            memberId = intent.getStringExtra(MEMBER_ID)
        }
    }

    private fun returnPreActivity() {
        val input = findViewById<EditText>(R.id.et_content)
        val txt = input.text?.toString()
        // A warning is needed after any media change, or when the text differs from the baseline.
        // "" vs "" gives no warning, "abc" vs "abcd" warns, and a null text against "abc" warns
        // because null never equals a string.
        val needWarm =
            preImageEdit || !((preLogTxt.isEmpty() && txt.isNullOrEmpty()) || preLogTxt == txt)

        if (needWarm) {
            CommenDialog(this@TrainingRecordActivity, "", "未保存训练记录，是否确认返回？", object :
                CommenDialog.CommenDialogCallBack {
                override fun confirm(dialog: CommenDialog) {
                    finish()
                }

                // Cancelling does nothing here, so the activity stays open.
                override fun cancel(dialog: CommenDialog) {

                }
            }).showDialog()
        } else {
            finish()
        }
    }

    /**
     * Hardware back goes through the same unsaved-change check and never calls super, so only
     * finish() closes the screen.
     */
    override fun onBackPressed() {
        returnPreActivity()
    }

    override fun showImags(images: ArrayList<FileBean>) {
        adapter.resetData(images)
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(this, msg)
    }

    override fun showCommitSucceed(bean: TrainingRecordLogBean?) {
        // The refresh event is posted before the null check, so it goes out even when the response
        // has no record.
        RxBus.getDefault().post(RefreshVipBaseInfoEvent()) //刷新会员页面数据
        if (null == bean) {
            showMessage("返回数据有误")
            return
        }
        //从MatchActivity流程进入时，完成记录后回到MatchActivity
        if (MatchUtils.FLAG_FROM_MATCH && MatchUtils.FLAG_FROM_MATCH_XLJL) {
            IntentUtils().skipAnotherActivity(this@TrainingRecordActivity, MatchActivity::class.java)
        } else {
            // Otherwise the saved fields are written into this activity's own launching intent,
            // which is returned as the RESULT_OK data.
            intent.putExtra("logTxt", bean.logTxt)
            intent.putExtra("logTime", bean.logTime)
            intent.putStringArrayListExtra("logImgs", bean.logImgs)
            intent.putExtra("openToMember", bean.openToMember)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * 跟新成功
     */
    override fun updateSucceed() {
        RxBus.getDefault().post(RefreshVipBaseInfoEvent()) //刷新会员页面数据
        finish()
    }

    override fun showLoadingView(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showCourseInfo(find: TrainingRecordCourseBean?) {

    }

    /**
     * Supplies the activity lifecycle to the presenter contract.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_training_record
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored and leave preImageEdit unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
                // The flag is set before the empty check, so an OK result with no paths still
                // counts as an edit.
                preImageEdit = true
                //选择相册图片回调
                val paths: ArrayList<String>? = data?.getExtras()?.getStringArrayList("image_list")
                if (paths.isNullOrEmpty()) return
                presenter.mapInitalImages(paths)
            } else if (requestCode == 101) {
                preImageEdit = true
                val path = data?.getExtras()?.getString("video_path_dest")
                if (!path.isNullOrEmpty()) {
                    // Only paths accepted by isVideo4weapp are uploaded, and the rest get a toast.
                    if (presenter.isVideo4weapp(path)) {
                        ossClient.uploadVideo(path)
                    } else {
                        ToastUtil.showText(this, "暂不支持该文件类型的上传")
                    }
                }
            }
        }
    }


    override fun displayInfo(info: String) {
    }

    override fun uploadFail(info: String) {
        // Upload callbacks touch views, so each one hops to the UI thread first.
        runOnUiThread {
            showLoadingView(false)
            showMessage(info)
        }
    }

    override fun updateProgress(progress: Int) {
        runOnUiThread {
            // The progress value is not used, and each update just keeps the loading view visible.
            showLoadingView(true)
        }
    }

    override fun uploadComplete(path: String) {
        runOnUiThread {
            showLoadingView(false)
            // The uploaded path is added through the same mapping as gallery images, as a
            // one-element list.
            presenter.mapInitalImages(arrayListOf(path))
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {
    }
}
