/*
 * Runs a coach's home page: a vertical RecyclerView shows the presenter's listData through
 * FitnessCoachHomeAdapter, and the header's alpha follows how far the first item has scrolled.
 * Adapter callbacks turn taps into presenter calls (delete, privacy, like, follow, background
 * photo) or into launches of other screens. The presenter, adapter and ossClient are created in
 * initialzeData before anything touches them, and the loading flag gates paging until the
 * presenter reports back through completedRequest. A recorded video goes to onActivityResult, then
 * to ossClient.uploadVideo, then to uploadComplete, which adds it to the presenter's publish files
 * and opens the publish screen. MomentEvent posts from other screens keep the list's items in
 * step.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CoachHomeInfoBean
import com.prinero.single_coach_module.event.MomentEvent
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity
import com.prinero.single_coach_module.ui.main.mine.mine_attention.MineAttentionActivity
import com.prinero.single_coach_module.ui.main.mine.mine_fans.MineFansActivity
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import io.reactivex.functions.Consumer
import java.util.ArrayList

/**
 * 教练个人主页
 * */
class FitnessCoachHomeAcitivity : MvcBaseActivity(), FitnessCoachHomeConstract.View,
    OssUIInterface {

    /**
     * Request codes for startActivityForResult; the video recorder uses the literal 101, which
     * onActivityResult checks apart from these two.
     */
    companion object {
        /**
         * 选择相册
         */
        const val REQUET_CODE_ALBUM = 102
        /**
         * 跳转编辑资料
         */
        const val REQUET_CODE = 111
        /**
         * 用户Id
         */
        const val USER_ID = "user_id"
    }

    /**
     * Window width in pixels, set once in initView; the title fade thresholds are derived from it.
     */
    private var windWidth = 0

    /**
     * True while another page may be requested; onScrolled clears it before asking for more, and
     * completedRequest sets it to whatever the presenter reports, so only one page request is in
     * flight at a time.
     */
    private var loading = true

    /**
     * Stays empty when the intent has no USER_ID extra; the empty value is then passed to the
     * presenter, and the follow, fans and album screens are opened without a user_id extra.
     */
    private var userId = ""

    /**
     * Assigned in initialzeData; using it, the adapter or the presenter before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ossClient: OssClient

    lateinit var adapter: FitnessCoachHomeAdapter

    lateinit var presenter: FitnessCoachHomePresenter

    override fun getLayoutID(): Int {
        return R.layout.acitity_fitness_coach_home
    }

    /**
     * Subscribes through RxBus for MomentEvent, bound to this activity's lifecycle; each event
     * asks the presenter to update the item whose clockId matches, using the event's operateCode
     * and changeValue.
     */
    private fun addMomentEventListener() {
        /**
         * 同步其他界面中的动态状态改变
         */
        RxBus.getDefault()
                .toDefaultFlowable<MomentEvent>(
                        MomentEvent::class.java,
                        lifecycle,
                        Consumer<MomentEvent> {
                            presenter.changeItemAttributesById(
                                    it.clockId,
                                    it.operateCode,
                                    it.changeValue
                            )
                        }
                )
    }

    /**
     * Order matters: initialzeData must run first because the listeners and the initial requests
     * below all use presenter, adapter or ossClient.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initialzeData()

        addMomentEventListener()

        // Lets the layout draw under a transparent status bar, so the header reaches the top of
        // the screen.
        with(window) {
            //5.0全透明实现
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        windWidth = getWindowWidth()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        // Gives only the last adapter position an 88dp bottom offset; every other item gets none.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val finalItem = parent.getChildAdapterPosition(view) == state.itemCount - 1
                if (finalItem) {//最后一个
                    outRect.bottom = CommonUtil.dp2px(this@FitnessCoachHomeAcitivity, 88f)
                } else {
                    outRect.bottom = 0
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The fade runs over the last 20dp before 80% of the width, e.g. width 1080 at density 3
        // gives bottom 864 and top 864 - 60 = 804.
        val titleIntervalBottom = (windWidth.toDouble() * 0.8).toInt()
        val titleIntervalTop =
                (windWidth.toDouble() * 0.8 - CommonUtil.dp2px(this, 20f)).toInt()

        setTitleAlpha(0f)

        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Paging fires when the last visible position equals itemCount - 1 while scrolling
                // down and no request is pending.
                if (dy > 0) { //当列表向下滑动
                    //获取当前滑动的项的位置
                    val visibleItemCount = manager.findLastVisibleItemPosition()
                    //获取列表中项的个数
                    val totalItemCount = manager.itemCount
                    //判断列表是否到了最后一项，在触发分页
                    if (loading && visibleItemCount == totalItemCount - 1) {
                        loading = false
                        presenter.getMomentListByType(false, userId)
                    }
                }

                // iTop is how far the first child has scrolled above the list top (height minus
                // bottom); e.g. height 1000, bottom 150 gives 850, and with the thresholds above
                // the alpha is (850 - 804) / 60 ≈ 0.77.
                if (manager.findFirstVisibleItemPosition() == 0) {
                    val view = manager.getChildAt(0) ?: return
                    val iTop = view.height - view.bottom
                    val clHead = findViewById<ConstraintLayout>(R.id.cl_head)
                    if (clHead.height <= 0 || view.bottom <= 0) {
                        setTitleAlpha(0f)
                    }
                    if (iTop < titleIntervalTop) {
                        setTitleAlpha(0f)
                    } else if (iTop < titleIntervalBottom) {
                        val alf = ((iTop - titleIntervalTop) * 1.0f / (titleIntervalBottom - titleIntervalTop))
                        setTitleAlpha(alf)
                    } else {
                        setTitleAlpha(1f)
                    }
                } else {
                    // Once the first item has scrolled out of view, the title stays fully opaque.
                    setTitleAlpha(1f)
                }
            }
        })
        adapter.listener = object : FitnessCoachHomeAdapter.Listener {
            // Builds a popup with delete (id -201) first and one privacy toggle: open == 0 offers
            // "set public" with id 1; null or any other value offers "set private" with id 0.
            override fun itemMoreClick(v: View, position: Int, open: Int?) {
                val items = ArrayList<NormalPopupWindow.Item>()
                items.add(NormalPopupWindow.Item("删除", -201))

                if (open != null && open == 0) {
                    items.add(NormalPopupWindow.Item("设为公开", 1))
                } else {
                    items.add(NormalPopupWindow.Item("设为私密", 0))
                }

                NormalPopupWindow(
                        this@FitnessCoachHomeAcitivity,
                        items,
                        true
                ).apply {
                    width = CommonUtil.dp2px(this@FitnessCoachHomeAcitivity, 80f)
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                        override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                            // Delete is always at index 0 because it is added first; the other
                            // entry passes its id (0 or 1) as the new privacy value.
                            if (itemPosition == 0) {
                                presenter.deleteMomentItem(position)
                            } else {
                                presenter.setMomentPrivacy(position, item.id)
                            }
                        }
                    }
                }.showAsDropDown(v)
            }

            // Opens AlbumPhotoDialog without uploading; a photo returned directly goes to
            // commitTakePhoto, while the gallery path comes back through onActivityResult with
            // REQUST_CODE and reaches the same call.
            override fun uploadBackground(v: View, position: Int) {
                val dialog = AlbumPhotoDialog()
                val bundle = Bundle().apply {
                    putBoolean("need_upload", false)
                }
                dialog.arguments = bundle
                dialog.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
                    override fun toGallery() {
                        val intent = Intent(this@FitnessCoachHomeAcitivity, UserAlbumGalleryActivity::class.java).apply {
                            putExtra("max_selected_num", 1)
                            putExtra("need_upload", false)
                        }
                        startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                    }

                    override fun photosSelected(photoPaths: ArrayList<String>) {
                        if (photoPaths.isEmpty()) {
                            return
                        }
                        presenter.commitTakePhoto(photoPaths)
                    }
                })
                dialog.show(supportFragmentManager, "AlbumPhotoDialog")
            }

            override fun toEditUserInfo(v: View, position: Int) {
                startActivityForResult(Intent(this@FitnessCoachHomeAcitivity, UserInfoActivity::class.java), REQUET_CODE)
            }

            override fun addAttentionClick(v: View, position: Int) {
                presenter.attention(position, userId)
            }

            // The follow, fans and album screens all receive user_id only when it is non-empty.
            override fun toAttentionList(v: View, position: Int) {
                val intent = Intent(this@FitnessCoachHomeAcitivity, MineAttentionActivity::class.java)
                if (userId.isNotEmpty()) {
                    intent.putExtra("user_id", userId)
                }
                startActivity(intent)
            }

            override fun toFansList(v: View, position: Int) {
                val intent = Intent(this@FitnessCoachHomeAcitivity, MineFansActivity::class.java)
                if (userId.isNotEmpty()) {
                    intent.putExtra("user_id", userId)
                }
                startActivity(intent)
            }

            override fun toPhotosList(v: View, position: Int) {
                val intent = Intent(this@FitnessCoachHomeAcitivity, UserAlbumActivity::class.java)
                if (userId.isNotEmpty()) {
                    intent.putExtra("user_id", userId)
                }
                startActivity(intent)
            }

            // listData holds mixed item types; taps on positions that are not FitnessMomentBean
            // are ignored.
            override fun momentItemClick(v: View, position: Int) {
                val data = presenter.listData[position]
                if (data !is FitnessMomentBean) {
                    return
                }
                val clockId = data.clockId

                val intent = Intent(this@FitnessCoachHomeAcitivity, FitnessMomentDetailActivity::class.java).apply {
                    putExtra("moment_id", clockId)
                }
                startActivity(intent)
            }

            override fun likesClick(v: View, position: Int) {
                presenter.praise(position)
            }

            override fun iamgeClick(v: View, childPosition: Int, parentPosition: Int) {

                val dynamicBean = presenter.listData[parentPosition]

                if (dynamicBean !is FitnessMomentBean) {
                    return
                }

                // Only the images and videos (types 0 and 1) the grid shows, which childPosition
                // indexes.
                val list = dynamicBean.fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }

                // If fileList is null the extra is null; childPosition is an index into the
                // filtered list, not into fileList.
                val intent = Intent(this@FitnessCoachHomeAcitivity, VActivity::class.java)
                intent.putParcelableArrayListExtra("files_data", list)
                intent.putExtra("item_position", childPosition)
                startActivity(intent)
            }

        }
        // Photos: up to 9 are chosen with upload_file_type 40, and the result comes back as
        // REQUET_CODE_ALBUM. Video: recording up to 180 seconds, with the result under request
        // code 101.
        findViewById<CardView>(R.id.btn_publish).setOnClickListener {
            val media = DialogPickMedia()
            media.setListener(object : DialogPickMedia.Listener {
                override fun photoClick() {
                    val intent = Intent(this@FitnessCoachHomeAcitivity, UserAlbumGalleryActivity::class.java).apply {
                        putExtra("max_selected_num", 9)//最多选择9张
                        putExtra("upload_file_type", 40)
                    }
                    startActivityForResult(intent, REQUET_CODE_ALBUM)
                }

                override fun videoClick() {
                    val intent = Intent(this@FitnessCoachHomeAcitivity, VideoActivity::class.java)
                    intent.putExtra("maxLengthSecond", 3 * 60)
                    startActivityForResult(intent, 101)
                }
            })
            media.show(supportFragmentManager, "DialogPickMedia")

        }
        // The first load runs only after every listener is attached; the OSS config is fetched now
        // so that later video uploads can use it.
        presenter.getCoachHomeInfo(userId)
        ossClient.getOssConfig()
    }

    /**
     * The presenter is built first because the adapter is created from presenter.listData; the
     * presenter's notify calls then refresh that adapter.
     */
    private fun initialzeData() {
        presenter = FitnessCoachHomePresenter(this, this)
        val data = presenter.listData
        adapter = FitnessCoachHomeAdapter(this, data)
        ossClient = OssClient(this, lifecycle, this)

        if (intent.hasExtra(USER_ID)) {
            userId = intent.getStringExtra(USER_ID)
        }
    }

    override fun showUserInfo(bean: CoachHomeInfoBean) {
        findViewById<TextView>(R.id.tv_title).text = bean.name
        // The publish button shows only when myself is true; false or null hides it.
        findViewById<CardView>(R.id.btn_publish).visibility = if (bean.myself == true) View.VISIBLE else View.GONE
    }

    override fun displayInfo(info: String) {

    }

    /**
     * 用户跳转到了头部下方页面中,调整布局渐变效果，设置头部标题的透明度
     * */
    private fun setTitleAlpha(alf: Float) {
        // Skips the write when the alpha is unchanged, since this runs on every scroll frame.
        if (alf == findViewById<ConstraintLayout>(R.id.cl_head).alpha) {
            return
        }
        findViewById<ConstraintLayout>(R.id.cl_head).alpha = alf
    }

    /**
     * resetData replaces the adapter's contents with the list the presenter passes in.
     */
    override fun showDataList(listData: ArrayList<Any>) {
        adapter.resetData(listData)
    }

    override fun showMomentItemChangde(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * The presenter passes false when there are no more pages, which keeps paging off.
     */
    override fun completedRequest(b: Boolean) {
        loading = b
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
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

    /**
     * Only RESULT_OK is handled. REQUET_CODE is used both for editing info and for returning from
     * the publish screen, so both reload the home info.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUET_CODE) {
                // 更新个人信息
                presenter.getCoachHomeInfo(userId)
            } else if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {//选择相册
                // Empty or missing selections are dropped before any upload to the background.
                val list = data?.extras?.getStringArrayList("image_list")
                if (list.isNullOrEmpty()) {
                    return
                }
                presenter.commitTakePhoto(list)
            } else if (requestCode == REQUET_CODE_ALBUM) {
                //选择好了相册 收集到了准备发布的图片
                val images = data?.extras?.getStringArrayList("image_list")
                if (images.isNullOrEmpty()) {
                    return
                }
                // Type 0 marks image files; the video path below uses type 1.
                presenter.addPublishFiles(images, 0)
                toMomentPublishActivity()
            } else if (requestCode == 101) {
                //录制的视频保存地址
                val pathDest = data?.extras?.getString("video_path_dest")
                if (pathDest.isNullOrEmpty()) {
                    return
                }
                // The !! cannot fail because isNullOrEmpty returned above for null; progress,
                // completion and failure come back through the OssUIInterface methods below.
                ossClient.uploadVideo(pathDest!!)
            }
        }
    }

    /**
     * 跳转到动态发布页面，发布动态页面中携带了准备要发布的动态文件
     * */
    private fun toMomentPublishActivity() {
        // Hands over presenter.publishMomentFiles and reuses REQUET_CODE, so a successful publish
        // refreshes the page through onActivityResult.
        val intent = Intent(this, MomentPublishActivity::class.java)
        intent.putExtra("publish_moment_file", presenter.publishMomentFiles)
        startActivityForResult(intent, REQUET_CODE)
    }

    // 视频上传成功回调
    override fun uploadComplete(path: String) {
        // Wrapped in runOnUiThread so that the dialog, the presenter and the navigation run on the
        // main thread, whatever thread OssClient calls from.
        this@FitnessCoachHomeAcitivity.runOnUiThread {
            showLoadingDialog(false)
            val picture = arrayListOf<String>()
            picture.add(path)
            presenter.addPublishFiles(picture, 1)
            toMomentPublishActivity()
        }
    }

    override fun uploadFail(info: String) {//视频上传失败回调
        this@FitnessCoachHomeAcitivity.runOnUiThread {
            showMessage(info)
            showLoadingDialog(false)
        }
    }

    override fun updateProgress(progress: Int) {
        // The progress value is ignored; each update only makes sure the loading dialog is shown.
        this@FitnessCoachHomeAcitivity.runOnUiThread {
            showLoadingDialog(true)
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    /**
     * Returns the full display width in pixels from the default display's metrics.
     */
    private fun getWindowWidth(): Int {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }
}
