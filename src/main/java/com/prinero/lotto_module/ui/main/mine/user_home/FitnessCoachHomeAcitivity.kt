/*
 * Shows a user's home page: a header and a list of moments with paging, a title bar that fades in
 * as the header scrolls away, and a popup menu to delete a moment or change its privacy. The
 * presenter owns listData, and the adapter is built on that same list object, so the presenter
 * changes the data and then calls back showDataList, showMomentItemChangde or notifyDataSetChanged
 * to refresh the rows. initialzeData must run before anything else in initView, because every
 * listener uses presenter and adapter. Photo picks and recorded videos come back through
 * onActivityResult and OssClient callbacks, and then the publish screen opens.
 */
package com.prinero.lotto_module.ui.main.mine.user_home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CoachHomeInfoBean
import com.prinero.lotto_module.event.MomentEvent
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.lotto_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.mine.mine_attention.MineAttentionActivity
import com.prinero.lotto_module.ui.main.mine.mine_fans.MineFansActivity
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.lotto_module.ui.main.mine.video.VideoActivity
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.lt_acitity_fitness_coach_home.*

class FitnessCoachHomeAcitivity : MvcBaseActivity(), FitnessCoachHomeConstract.View, OssUIInterface {


    companion object {
        /**
         * This code is also used for the publish screen, so a successful return from either screen
         * reloads the header info.
         */
        const val REQUET_CODE = 111//个人信息编辑保存成功后
        const val REQUET_CODE_ALBUM = 102//配图
        /**
         * Read from the incoming intent and passed to the attention, fans and album screens only
         * when it is non-empty.
         */
        const val USER_ID = "user_id"
    }

    // The subscription is given the activity lifecycle; each MomentEvent is handed to the
    // presenter so it can update the matching list item by its clockId.
    private fun addMomentEventListener() {
        RxBus.getDefault().toDefaultFlowable(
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

    // Created in initialzeData; it calls this activity back through the
    // FitnessCoachHomeConstract.View methods below.
    lateinit var presenter: FitnessCoachHomePresenter

    // Holds a reference to presenter.listData rather than its own list, so it sees the presenter's
    // edits once it is notified.
    lateinit var adapter: FitnessCoachHomeAdapter

    // Screen width in pixels, used to size the scroll range over which the title fades in.
    private var windWidth: Int = 0

    lateinit var ossClient: OssClient

    // Gates paging: true allows the next load, onScrolled sets it false when it asks for a page,
    // and completedRequest sets it again.
    private var loading = true

    // Stays empty when the intent has no USER_ID extra, and is passed to the presenter unchanged.
    var userId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        initialzeData()
        addMomentEventListener()

        val window = window
        // These flags make the status bar transparent and let the layout draw under it, so the
        // header shows behind the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        windWidth = getWindowWidth()

        iv_back.setOnClickListener {
            finish()
        }

        //动态列表布局和点击事件管理
        val linearLayoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the last row gets 88dp of bottom space; every other row gets none.
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.bottom = CommonUtil.dp2px(
                        this@FitnessCoachHomeAcitivity,
                        88F
                    ).toInt()
                } else {
                    outRect.bottom = 0
                }
            }
        })
        recycler_view.adapter = adapter

        //a alpha变化的高度，初始设置非最高高度的0.8部分
        val titleIntervalBottom = (windWidth * 0.8).toInt()
        //高度差距
        val titleIntervalTop =
            (windWidth * 0.8 - CommonUtil.dp2px(this@FitnessCoachHomeAcitivity, 20F)).toInt()

        setTitleAlpha(0f)
        recycler_view.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is checked only on downward scrolls (dy > 0).
                    if (dy > 0) {
                        //finds the position of last item on screen
                        val lastItem: Int =
                            linearLayoutManager.findLastVisibleItemPosition()
                        val itemTotal = linearLayoutManager.getItemCount() - 1
                        // Fires once when the last row becomes visible; further loads wait until
                        // completedRequest sets loading back to true.
                        if (loading && lastItem == itemTotal) {
                            loading = false
                            presenter.getMomentListByType(false, userId)
                        }
                    }

                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        val firstVisibleItemView: View? =
                            linearLayoutManager.getChildAt(0)
                        firstVisibleItemView?.let {
                            val itemHeight = it.height
                            val itemBottom = it.bottom
                            // This is how far the first row has scrolled off the top, for example
                            // height 1000 and bottom 150 give 850.
                            val scrolHeight = itemHeight - itemBottom
                            if (cl_head.height <= 0 || itemBottom <= 0) {
                                setTitleAlpha(0f)
                            }
                            //在最顶层时，根据滑动距离设置标题栏透明度
                            if (scrolHeight < titleIntervalTop) {
                                setTitleAlpha(0f)
                            } else if (scrolHeight < titleIntervalBottom) {
                                // With the numbers above, 850 gives (850-804)/60, about 0.77.
                                setTitleAlpha((scrolHeight - titleIntervalTop) * 1f / (titleIntervalBottom - titleIntervalTop))
                            } else {
                                setTitleAlpha(1f)
                            }
                        }
                    } else {//不是在recycler顶层时，标题不透明
                        // Once the first row has left the screen, the title stays fully opaque.
                        setTitleAlpha(1f)
                    }
                }
            }
        )

        adapter.listener = object : FitnessCoachHomeAdapter.Listener {
            override fun itemMoreClick(v: View, position: Int, open: Int?) {
                val list = ArrayList<NormalPopupWindow.Item>()
                // "Delete" is always entry 0; the second entry offers "private" (id 0) when open
                // is anything but 0, including null, and "public" (id 1) otherwise.
                list.add(NormalPopupWindow.Item("删除", -201))
                if (open != 0) {
                    list.add(NormalPopupWindow.Item("设为私密", 0))
                } else {
                    list.add(NormalPopupWindow.Item("设为公开", 1))
                }
                NormalPopupWindow(this@FitnessCoachHomeAcitivity, list, true).apply {
                    setWidth(
                        CommonUtil.dp2px(
                            this@FitnessCoachHomeAcitivity,
                            80F
                        ).toInt()
                    )
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                        override fun itemClick(
                            itemPosition: Int,
                            item: NormalPopupWindow.Item,
                            mOutPosition: Int
                        ) {
                            // Entry 0 deletes the moment, and any other entry passes its id (0 or
                            // 1) as the new privacy value.
                            if (itemPosition == 0) {
                                presenter.deleteMomentItem(position)
                            } else {
                                presenter.setMomentPrivacy(position, item.id)
                            }
                        }
                    }
                }.showAsDropDown(v)
            }

            override fun uploadBackground(v: View, position: Int) {
                // Either path ends in commitTakePhoto: a direct pick through photosSelected, or a
                // gallery pick that comes back in onActivityResult under
                // UserAlbumGalleryActivity.REQUST_CODE.
                val dialog = AlbumPhotoDialog()
                var bundle = Bundle()
                bundle.putBoolean("need_upload", false)
                dialog.arguments = bundle
                dialog.setPhotoListener(object :
                    AlbumPhotoDialog.IPhoto {
                    override fun toGallery() {
                        val intent = Intent(
                            this@FitnessCoachHomeAcitivity,
                            UserAlbumGalleryActivity::class.java
                        )
                        // Only one image can be chosen for the background.
                        intent.putExtra("max_selected_num", 1)
                        intent.putExtra("need_upload", false)
                        startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                    }

                    override fun photosSelected(photoPaths: ArrayList<String>) {
                        if (photoPaths.isEmpty()) return
                        presenter.commitTakePhoto(photoPaths)
                    }
                })
                dialog.show(supportFragmentManager, "AlbumPhotoDialog")

            }

            override fun toEditUserInfo(v: View, position: Int) {
                val intent = Intent(
                    this@FitnessCoachHomeAcitivity,
                    UserInfoActivity::class.java
                )
                // Uses REQUET_CODE so a successful edit reloads the header info.
                startActivityForResult(intent, REQUET_CODE)
            }

            override fun addAttentionClick(v: View, position: Int) {
                presenter.attention(position, userId)
            }

            override fun toAttentionList(v: View, position: Int) {
                var intent = Intent(this@FitnessCoachHomeAcitivity, MineAttentionActivity::class.java)
                // When userId is empty, the target screen gets no USER_ID extra.
                if(userId.isNotEmpty()){
                    intent.putExtra(USER_ID, userId)
                }
                startActivity(intent)
            }

            override fun toFansList(v: View, position: Int) {
                var intent = Intent(this@FitnessCoachHomeAcitivity, MineFansActivity::class.java)
                if(userId.isNotEmpty()){
                    intent.putExtra(USER_ID, userId)
                }
                startActivity(intent)
            }

            override fun toPhotosList(v: View, position: Int) {
                var intent = Intent(this@FitnessCoachHomeAcitivity, UserAlbumActivity::class.java)
                if(userId.isNotEmpty()){
                    intent.putExtra(USER_ID, userId)
                }
                startActivity(intent)
            }

            override fun momentItemClick(v: View, position: Int) {
                // listData holds mixed item types; only FitnessMomentBean rows open the detail
                // screen.
                val item = presenter.listData[position]
                if(item !is FitnessMomentBean){
                    return
                }
                val id = item.clockId

                val intent =
                    Intent(
                        this@FitnessCoachHomeAcitivity,
                        FitnessMomentDetailActivity::class.java
                    )
                intent.putExtra("moment_id", id)
                startActivity(intent)
            }

            override fun likesClick(v: View, position: Int) {
                presenter.praise(position)
            }

            override fun iamgeClick(v: View, childPosition: Int, parentPosition: Int) {

                val item = presenter.listData[parentPosition]
                if(item !is FitnessMomentBean){
                    return
                }
                // Only the images and videos (types 0 and 1) the grid shows, which childPosition
                // indexes.
                val data = item.fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }
                val intent =
                    Intent(this@FitnessCoachHomeAcitivity, VActivity::class.java)
                intent.putParcelableArrayListExtra("files_data", data)
                // The viewer opens at the tapped file among these.
                intent.putExtra("item_position", childPosition)
                startActivity(intent)
            }
        }

        btn_publish.setOnClickListener {

            // A photo pick allows up to 9 images, and its result arrives under REQUET_CODE_ALBUM;
            // a video pick records for at most 180 seconds, and its result arrives under request
            // code 101.
            val media = com.prinero.commonlib.widget.DialogPickMedia()
            media.setListener(object : com.prinero.commonlib.widget.DialogPickMedia.Listener {
                override fun photoClick() {
                    val intent = Intent(
                        this@FitnessCoachHomeAcitivity,
                        UserAlbumGalleryActivity::class.java
                    )
                    intent.putExtra("max_selected_num", 9)
                    intent.putExtra("upload_file_type", 40)
                    startActivityForResult(intent, REQUET_CODE_ALBUM)
                }

                override fun videoClick() {
                    val intent =
                        Intent(this@FitnessCoachHomeAcitivity, VideoActivity::class.java)
                    intent.putExtra("maxLengthSecond", 180) //最大3分
                    startActivityForResult(intent, 101)
                }
            })
            media.show(supportFragmentManager, "DialogPickMedia")
        }

        // Loads the header info, then fetches the OSS configuration that later video uploads need.
        presenter.getCoachHomeInfo(userId)
        //初始化oss
        ossClient.getOssConfig()
    }

    private fun initialzeData() {
        // The activity is passed for both constructor arguments.
        presenter = FitnessCoachHomePresenter(this@FitnessCoachHomeAcitivity, this@FitnessCoachHomeAcitivity)
        adapter = FitnessCoachHomeAdapter(
            this@FitnessCoachHomeAcitivity,
            presenter.listData
        )
        // The activity is passed as the OssUIInterface, so the upload callbacks land in
        // uploadFail, updateProgress and uploadComplete below.
        ossClient = OssClient(this@FitnessCoachHomeAcitivity, this.lifecycle, this)

        if(intent.hasExtra(USER_ID)){
            userId = intent.getStringExtra(USER_ID)!!
        }
    }

    override fun showUserInfo(bean: CoachHomeInfoBean) {
        tv_title.text = bean.name
        // The publish button shows only when myself is true; false or null hides it.
        btn_publish.visibility =  if(bean.myself == true) View.VISIBLE else View.GONE
    }

    private fun setTitleAlpha(alf: Float) {
        // onScrolled calls this on every scroll step, so an unchanged value is not written again.
        if (alf == cl_head.alpha) return
        cl_head.alpha = alf
    }

    override fun showDataList(listData: ArrayList<Any>) {
        // Replaces the adapter's rows with the presenter's list.
        adapter.resetData(listData)
    }

    override fun showMomentItemChangde(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun completedRequest(b: Boolean) {
        // The presenter's value decides whether the next scroll to the end may load again.
        loading = b
    }

    override fun displayInfo(info: String) {
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_acitity_fitness_coach_home
    }

    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show)
            showLoading()
        else
            hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return
        // Both the user-info screen and the publish screen return here, and either one triggers a
        // reload.
        if(requestCode == REQUET_CODE){
            presenter.getCoachHomeInfo(userId)
            return
        }
        if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            //从相册返回结果(动态背景图)
            var fileList: ArrayList<String>? = null
            if (null != data) {
                val extras = data.extras
                if (extras != null) {
                    // The image paths are read from the "image_list" extra; a missing or empty
                    // list is ignored.
                    fileList = extras.getStringArrayList("image_list")
                }
            }
            if (fileList == null || fileList.isEmpty()) return
            presenter.commitTakePhoto(fileList)
        } else if (requestCode == REQUET_CODE_ALBUM) {
            var fileList: ArrayList<String>? = null
            if (null != data) {
                val extras = data.extras
                if (extras != null) {
                    fileList = extras.getStringArrayList("image_list")
                }
            }
            if (fileList == null || fileList.isEmpty()) return
            // Picked photos are stored as publish files with type 0 before the publish screen
            // opens; uploaded videos use type 1.
            presenter.addPublishFiles(fileList, 0)
            toMomentPublishActivity()
        } else if (requestCode == 101) {
            //视频拍摄结果
            var path: String? = null
            if (null != data) {
                val extras = data.extras
                if (extras != null) {
                    path = extras.getString("video_path_dest")
                }
            }

            // A missing or empty video path is ignored; otherwise the upload starts and reports
            // back through the OSS callbacks.
            if (path == null || path.isEmpty()) return
            //开始上传,展示上传动画
            ossClient.uploadVideo(path)

        }
    }

    // Sends the presenter's accumulated publish files and uses REQUET_CODE, so a successful
    // publish reloads the header info.
    private fun toMomentPublishActivity() {
        val intent = Intent(this@FitnessCoachHomeAcitivity, MomentPublishActivity::class.java)
        intent.putExtra(
            "publish_moment_file", presenter.publishMomentFiles)
        startActivityForResult(intent, REQUET_CODE)
    }

    override fun uploadFail(info: String) {
        // The OSS callbacks are wrapped in runOnUiThread so they can touch views whatever thread
        // calls them.
        runOnUiThread {
            showMessage(info)
            showLoadingDialog(false)
        }
    }

    // The progress value is ignored; each report only makes sure the loading dialog is showing.
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            showLoadingDialog(true)
        }
    }

    // After hiding the loading dialog, it adds the uploaded video path as a type-1 publish file
    // and opens the publish screen.
    override fun uploadComplete(path: String) {
        runOnUiThread {
            showLoadingDialog(false)

            presenter.addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    // Returns the default display's width in pixels from its DisplayMetrics.
    private fun getWindowWidth(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }
}
