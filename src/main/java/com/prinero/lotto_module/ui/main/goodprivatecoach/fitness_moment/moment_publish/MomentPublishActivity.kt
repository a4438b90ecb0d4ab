/*
 * Builds a screen for composing a fitness moment from text, media, a privacy switch, a selected
 * tip and a related competition area, and then commits it through the presenter. The presenter
 * owns the media list (presenter.images), and every refresh passes that list through
 * combinationImageFiles before the adapter gets it. Images come back from the album gallery and
 * are added directly. A video chosen in VideoActivity is first uploaded through OssClient, and its
 * returned path is added only when the upload completes. initView must call initializeData first,
 * because the presenter, adapter and ossClient are lateinit and are created there.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity.MomentRelatedActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.mine.video.VideoActivity
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.lt_acitity_fitness_moment_publish.*

class MomentPublishActivity : MvcBaseActivity(), MomentPublishConstract.View,
        OssUIInterface {

    lateinit var presenter: MomentPublishPresenter
    lateinit var adapter: MomentPublishAdapter
    lateinit var ossClient: OssClient
    // Sent to commitData as is: 1 while the privacy switch is unchecked and 0 while it is checked.
    var isOpen: Int = 1
    // An empty string means no area is set. It is filled from the intent, replaced by the
    // MomentRelatedActivity result, and sent with the commit.
    var competitionAreaId: String = ""
    var competitionAreaName: String = ""

    companion object {
        /**
         * NULL_TYPE, IMAGE_TYPE and VIDEO_TYPE are compared against presenter.checkFilesType().
         * PUBLISH_MOMENT_FILE is the intent key for the initial FileBean list.
         */
        const val NULL_TYPE = -1
        const val IMAGE_TYPE = 0
        const val VIDEO_TYPE = 1
        const val PUBLISH_MOMENT_FILE = "publish_moment_file"
    }

    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        initScrollHandler()

        // view
        head.setTitle("新增动态")
        head.setBackClickListener(this)
        tv_related_activity_name.text = competitionAreaName
        // Three columns with 4dp spacing, and the edges are included in the spacing.
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(GridSpacingItemDecoration(3, CommonUtil.dp2px(this, 4F), true))
        recycler_view.adapter = adapter
        adapter.listener = object : MomentPublishAdapter.Listener {
            override fun addImage(pos: Int) {
                // With no media yet, a dialog offers photo or video. Once images exist, it goes
                // straight to the gallery, so only more images can be added. With any other type,
                // such as a video, the tap does nothing.
                val type: Int = presenter.checkFilesType()
                if (type == NULL_TYPE) {
                    val dialogPickMedia = DialogPickMedia()
                    dialogPickMedia.setListener(object : DialogPickMedia.Listener {
                        override fun photoClick() {
                            this@MomentPublishActivity.toAlbumGallery()
                        }

                        override fun videoClick() {
                            val intent = Intent(this@MomentPublishActivity, VideoActivity::class.java)
                            // The 180-second cap goes to the video screen. Request code 101 is
                            // matched in onActivityResult to start the upload.
                            intent.putExtra("maxLengthSecond", 180)
                            this@MomentPublishActivity.startActivityForResult(intent, 101)
                        }
                    })
                    dialogPickMedia.show(supportFragmentManager, "DialogPickMedia")
                } else if (type == IMAGE_TYPE) {
                    this@MomentPublishActivity.toAlbumGallery()
                }
            }

            override fun showItem(pos: Int, view: View) {
                val intent = Intent(this@MomentPublishActivity, VActivity::class.java)
                // The viewer gets the presenter's raw list together with the tapped adapter
                // position.
                intent.putParcelableArrayListExtra("files_data", presenter.images)
                intent.putExtra("item_position", pos)
                startActivity(intent)
            }

            override fun deleteItem(pos: Int) {
                presenter.deleteImage(pos)
            }
        }
        cl_related_activity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@MomentPublishActivity, MomentRelatedActivity::class.java)
                intent.putExtra("competition_area_id", competitionAreaId)
                startActivityForResult(intent, MomentRelatedActivity.REQUST_CODE)
            }
        })
        btn_bottom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A null Editable becomes an empty string, so the presenter always gets non-null
                // content.
                val content: String = et_comment.text?.toString() ?: ""
                presenter.commitData(this@MomentPublishActivity.moment_tips.currentSelectedIndex, content, isOpen, competitionAreaId)
            }
        })
        btn_switch_privacy.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Inverted mapping: a checked switch gives isOpen 0, and an unchecked switch gives
                // 1.
                this@MomentPublishActivity.isOpen = if (!isChecked) 1 else 0
            }
        })
        // initialized oss data
        ossClient.getOssConfig()
    }

    // Any missing extra leaves its field as an empty string. It then creates the presenter, seeds
    // it with the passed files, builds the adapter from the combined list, and binds OssClient to
    // this activity's lifecycle.
    private fun initializeData() {
        if (intent.hasExtra("competition_area_id")) {
            val area_id: String? = intent.getStringExtra("competition_area_id")
            competitionAreaId = area_id ?: ""
        }
        if (intent.hasExtra("competition_area_name")) {
            val area_name: String? = intent.getStringExtra("competition_area_name")
            competitionAreaName = area_name ?: ""
        }
        // If the extra is absent, the list starts empty.
        var filesData: ArrayList<FileBean> = intent?.getParcelableArrayListExtra(PUBLISH_MOMENT_FILE) ?: ArrayList()
        presenter = MomentPublishPresenter(this, this)
        presenter.addMomentFile(filesData)
        val outputData: ArrayList<FileBean> = presenter.combinationImageFiles(presenter.images)
        adapter = MomentPublishAdapter(this, outputData)
        ossClient = OssClient(this, this.lifecycle, this)
    }

    override fun showImage(images: ArrayList<FileBean>) {
        // Every refresh reruns combinationImageFiles, so the adapter never holds the presenter's
        // list directly.
        val imagesFiles: ArrayList<FileBean> = presenter.combinationImageFiles(images)
        adapter.resetData(imagesFiles)
    }

    override fun showCommitSucceed() {
        // RESULT_OK tells the caller that a moment was committed.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_acitity_fitness_moment_publish
    }

    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override val ossUIInterface: OssUIInterface get() {
        return this
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    fun toAlbumGallery() {
        // The remaining slot count comes from the presenter. If it is zero or below, no gallery
        // opens, so taps past the limit are ignored.
        val max = presenter.getImageRemainNum()
        if (max > 0) {
            val intent = Intent(this@MomentPublishActivity, UserAlbumGalleryActivity::class.java)
            intent.putExtra("max_selected_num", max)
            // The value 40 is passed unchanged to the gallery screen.
            intent.putExtra("upload_file_type", 40)
            startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != RESULT_OK) return
        if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            val imageList: ArrayList<String>? =
                data?.extras?.getStringArrayList("image_list")
            if (imageList.isNullOrEmpty()) return
            // Gallery picks are mapped with type 0, while uploaded videos use type 1 in
            // uploadComplete.
            presenter.addMomentFile(presenter.mapFileBean(imageList, 0))
            showImage(presenter.images)
        } else if (requestCode == 101) {
            val videoPath: String? = data?.extras?.getString("video_path_dest")
            if (videoPath.isNullOrEmpty()) return
            // The local path is not added here; only the remote path from uploadComplete enters
            // the list.
            ossClient.uploadVideo(videoPath!!)
        } else if (requestCode == MomentRelatedActivity.REQUST_CODE) {
            // The id is overwritten even with an empty string when the extra is missing.
            competitionAreaId = data?.extras?.getString("competition_area_id", "") ?: ""
            val competitionAreaName = data?.extras?.getString("competition_area_name", "") ?: ""
            tv_related_activity_name.text = competitionAreaName
        }
    }

    override fun uploadFail(info: String) {
        // Wrapped in runOnUiThread so the toast and the dialog change run on the main thread,
        // whatever thread calls this.
        runOnUiThread {
            showMessage(info)
            showLoadingDialog(false)
        }
    }

    override fun updateProgress(progress: Int) {
        runOnUiThread {
            // The progress value is not used; each update only makes sure the loading dialog is
            // showing.
            showLoadingDialog(true)
        }
    }

    override fun uploadComplete(path: String) {
        runOnUiThread {
            showLoadingDialog(false)
            // The uploaded path becomes a single type 1 FileBean, and then the grid is redrawn
            // from presenter.images.
            presenter.addMomentFile(presenter.mapFileBean(arrayListOf(path), 1))
            showImage(presenter.images)
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {
    }

    override fun displayInfo(info: String) {
    }

    // While the comment field can scroll either way, a touch stops the parent from intercepting,
    // so the text scrolls instead of the outer container. ACTION_UP releases that hold.
    private fun initScrollHandler() {
        et_comment.setOnTouchListener { v, event ->
            if (et_comment.canScrollVertically(1) || et_comment.canScrollVertically(-1)) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false lets the EditText still handle the event for focus, cursor and
            // scrolling.
            false
        }
    }
}
