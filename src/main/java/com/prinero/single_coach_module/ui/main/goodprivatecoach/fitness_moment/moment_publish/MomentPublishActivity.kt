/*
 * Runs the screen for composing a fitness moment: comment text, a tip selection, a privacy switch,
 * a related competition area and a grid of photos or a video, submitted through the presenter. The
 * presenter owns the file list, and every change redraws the adapter through
 * presenter.combinationImageFiles. Photos come from the launching intent or the album gallery. A
 * video is picked first, then uploaded by OssClient, and is listed only after the upload
 * completes. Picker results come back through onActivityResult by request code, and upload
 * callbacks switch to the UI thread before touching views.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.commonlib.widget.MomentTipsWidget
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity.MomentRelatedActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

class MomentPublishActivity : MvcBaseActivity(), MomentPublishConstract.View, OssUIInterface {
    /**
     * Seeded from the "competition_area_id" extra and replaced by the MomentRelatedActivity
     * result. It is passed to that picker and sent on commit, and is empty when no area is set.
     */
    var competitionAreaId: String = ""
    /**
     * Filled from the launching intent and written into the area label once in initView.
     */
    var competitionAreaName: String = ""

    lateinit var presenter: MomentPublishPresenter
    lateinit var adapter: MomentPublishAdapter
    /**
     * Returns this activity, so OssClient's upload callbacks reach the overrides further down.
     */
    override val ossUIInterface: OssUIInterface get() = this
    lateinit var ossClient: OssClient

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because it assigns the lateinit presenter, adapter and ossClient that
        // the listeners below and getOssConfig use.
        initializeData()
        initScrollHandler()
        /* 头部 */
        val head = findViewById<NewStyleNavigationBar>(R.id.head)
        head.setTitle("新增动态")
        head.setBackClickListener(this)
        /*赛区*/
        findViewById<TextView>(R.id.tv_related_activity_name).text = competitionAreaName
        /*图片*/
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                CommonUtil.dp2px(this, 4f),
                true
            )
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Picks the add action from presenter.checkFilesType(). With nothing chosen yet, a dialog
        // offers photo or video. With images already chosen, it goes straight to the gallery. With
        // a video chosen, nothing happens, so images cannot be added next to a video.
        adapter.listener = object : MomentPublishAdapter.Listener {
            override fun addImage(pos: Int) {
                when (presenter.checkFilesType()) {
                    NULL_TYPE -> {
                        DialogPickMedia().also {
                            it.setListener(object : DialogPickMedia.Listener {
                                override fun photoClick() {
                                    toAlbumGallery()
                                }

                                override fun videoClick() {
                                    val intent =
                                        Intent(this@MomentPublishActivity, VideoActivity::class.java)
                                    // Limits recording to 3 * 60 = 180 seconds. Request code 101
                                    // is matched by the video branch in onActivityResult.
                                    intent.putExtra("maxLengthSecond", 3 * 60)
                                    this@MomentPublishActivity.startActivityForResult(
                                        intent,
                                        101
                                    );
                                }

                            })
                        }.show(supportFragmentManager, "DialogPickMedia")
                    }
                    IMAGE_TYPE -> {
                        toAlbumGallery()
                    }
                    VIDEO_TYPE -> {
                    }
                }
            }

            override fun showItem(pos: Int, view: View) {
                //图片预览
                val intent = Intent(this@MomentPublishActivity, VActivity::class.java)
                // The previewer receives the whole presenter list plus the tapped position.
                intent.putParcelableArrayListExtra("files_data", presenter.images)
                intent.putExtra("item_position", pos)
                this@MomentPublishActivity.startActivity(intent)
            }

            override fun deleteItem(pos: Int) {
                presenter.deleteImage(pos)
            }

        }
        /*选择赛区*/
        findViewById<ConstraintLayout>(R.id.cl_related_activity).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MomentPublishActivity, MomentRelatedActivity::class.java)
                // Hands the current id to the picker so it receives the existing selection.
                intent.putExtra("competition_area_id", competitionAreaId)
                startActivityForResult(intent, MomentRelatedActivity.REQUST_CODE)
            }

        })
        /*评论内容*/
        findViewById<Button>(R.id.btn_bottom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null text becomes "", so commitData always gets a string.
                val comment = findViewById<EditText>(R.id.et_comment).text?.toString() ?: ""
                // Sends the selected tip index, the text, the isOpen value and the area id, which
                // may be empty.
                presenter.commitData(
                    findViewById<MomentTipsWidget>(R.id.moment_tips).currentSelectedIndex,
                    comment,
                    isOpen,
                    competitionAreaId
                );
            }

        })
        findViewById<Switch>(R.id.btn_switch_privacy).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The mapping is inverted: checked stores 0 and unchecked stores 1.
                isOpen = if (isChecked) 0 else 1
            }

        })

        // Loads the OSS configuration up front, before any video upload can start.
        ossClient.getOssConfig()
    }

    /**
     * Starts at 1, the same value an unchecked switch produces, until the user toggles it.
     */
    var isOpen: Int = 1
    override fun getLayoutID(): Int = R.layout.acitity_fitness_moment_publish
    override val mLifecycle: Lifecycle get() = lifecycle

    private fun initializeData() {
        if (intent.hasExtra("competition_area_id")) {
            competitionAreaId = intent.getStringExtra("competition_area_id") ?: ""
        }
        if (intent.hasExtra("competition_area_name")) {
            competitionAreaName = intent.getStringExtra("competition_area_name") ?: ""
        }
        // A missing extra yields an empty list, so addMomentFile always receives a list.
        val filesData = intent?.getParcelableArrayListExtra<FileBean>(PUBLISH_MOMENT_FILE)
            ?: ArrayList<FileBean>()
        presenter = MomentPublishPresenter(this, this)

        presenter.addMomentFile(filesData)

        // Uses the same combinationImageFiles transform as showImage, so the first grid and later
        // redraws share one layout.
        adapter = MomentPublishAdapter(
            this, presenter.combinationImageFiles(
                presenter.images
            )
        )
        ossClient = OssClient(this, lifecycle, this)
    }


    /**
     * 显示图片--presenter回调方法
     * @param images
     */
    override fun showImage(images: ArrayList<FileBean>) {
        // Rebuilds the adapter from the list passed in, not from the adapter's current data.
        adapter.resetData(presenter.combinationImageFiles(images))
    }

    override fun showCommitSucceed() {
        // Reports success to the starting activity before closing.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun displayInfo(info: String) {

    }

    override fun showMessage(msg: String?) {
        // Shows the message as a toast through ToastUtil.
        ToastUtil.showText(msg);
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * 相册图片选择
     */
    private fun toAlbumGallery() {
        // When no slots remain, the gallery is not opened and no message is shown.
        val remainNum = presenter.getImageRemainNum()
        if (remainNum > 0) {
            val intent = Intent(this, UserAlbumGalleryActivity::class.java)
            intent.putExtra("max_selected_num", remainNum);
            intent.putExtra("upload_file_type", 40);
            this.startActivityForResult(
                intent,
                UserAlbumGalleryActivity.REQUST_CODE
            );
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {//选择的图片
                val imageList = data?.extras?.getStringArrayList("image_list")
                // An empty or missing selection returns early, leaving the list unchanged.
                if (imageList == null || imageList.isEmpty()) {
                    return
                }
                // Type 0 equals IMAGE_TYPE, and the redraw follows right after.
                presenter.addMomentFile(presenter.mapFileBean(imageList, 0))
                showImage(presenter.images)
            } else if (requestCode == 101) {//选择的视频
                val videoPath = data?.extras?.getString("video_path_dest")

                if (videoPath == null || videoPath.isEmpty()) return
                // The local path is never added to the list, only the path returned by
                // uploadComplete.
                ossClient.uploadVideo(videoPath)
            } else if (requestCode == MomentRelatedActivity.REQUST_CODE) {
                // Missing extras leave both id and label as "".
                competitionAreaId = data?.extras?.getString("competition_area_id", "") ?: ""
                val competitionAreaName =
                    data?.extras?.getString("competition_area_name", "") ?: ""
                findViewById<TextView>(R.id.tv_related_activity_name).text = competitionAreaName
            }
        }

    }

    override fun uploadFail(info: String) {
        // Upload callbacks may arrive off the main thread, so the toast and dialog change are
        // posted to it.
        runOnUiThread {
            showMessage(info)
            showLoadingDialog(false)
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {
    }

    override fun uploadComplete(path: String) {
        runOnUiThread {
            showLoadingDialog(false)
            // Wraps the single uploaded path in a list tagged 1, equal to VIDEO_TYPE, then redraws
            // the grid.
            presenter.addMomentFile(presenter.mapFileBean(arrayListOf(path), 1))
            showImage(presenter.images)
        }
    }

    override fun updateProgress(progress: Int) {
        runOnUiThread {
            // The progress value is unused; each update only keeps the loading dialog visible.
            showLoadingDialog(true)
        }
    }

    private fun initScrollHandler() {
        findViewById<EditText>(R.id.et_comment).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // 若不设置这一句，事件不会消耗 ，事件会穿透下层 scrollView，, scrollview 会跟着EditText 滑动
                if (findViewById<EditText>(R.id.et_comment).canScrollVertically(1) || findViewById<EditText>(
                        R.id.et_comment
                    ).canScrollVertically(-1)
                ) {

                    // Only while the EditText can still scroll does it stop the parent from taking
                    // the gesture.
                    v.parent.requestDisallowInterceptTouchEvent(true);
                    //当手指松开时，让父容器重新获取触摸权，否则页面就会出现只上下滑动的情况。
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false);
                    }
                }

                // Returning false lets the EditText keep handling the touch itself, for scrolling
                // and cursor placement.
                return false
            }

        })
    }

    /**
     * NULL_TYPE, IMAGE_TYPE and VIDEO_TYPE are compared with presenter.checkFilesType().
     * PUBLISH_MOMENT_FILE is the extra key for the starting files.
     */
    companion object {
        const val NULL_TYPE = -1
        const val IMAGE_TYPE = 0
        const val VIDEO_TYPE = 1
        const val PUBLISH_MOMENT_FILE = "publish_moment_file"
    }
}
