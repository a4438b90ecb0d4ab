/*
 * Shows the device's photos in a four-column grid, lets the user pick up to a limit, and returns
 * the chosen paths to the caller as a result. Intent extras read in initail set the limit, the
 * upload mode and whether to compress. Once storage permission is granted, fn_imagespath loads the
 * photo paths into allImagesPath and the adapter. Tapping a cell opens AlbumDetailActivity with a
 * shared-element transition, and onActivityReenter scrolls back to the photo the detail screen
 * ended on. Confirming compresses the picks one at a time, then uploads them through the presenter
 * or the OSS client, or returns them directly, and always ends in showUploadSucceed.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.app.SharedElementCallback
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.transition.Explode
import android.transition.Transition
import android.util.Pair
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomButton
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AlbumGalleryItemBean
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface
import com.prinero.lotto_module.widget.GridSpacingItemDecoration
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Acts as the contract view for the presenter and as the UI callback target for OssClient, so
 * upload results reach this screen through either path.
 */
class UserAlbumGalleryActivity: MvcBaseActivity(), UserAlbumGalleryContract.View, OssUIInterface {
    /**
     * Grid position of the last tapped cell, used as the base index when mapping the detail
     * screen's returned index back to the grid.
     */
    private var selectPosition = 0
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_album_gallery
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // The return transition is held until the grid has scrolled and laid out the target cell,
        // otherwise it could animate toward a view that does not exist yet.
        postponeEnterTransition()//需要暂时延迟数据共享
        recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // The listener removes itself, so it resumes the transition only once.
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                startPostponedEnterTransition()
                return true
            }
        })
        if (data == null) return
        val selectePostion = data.getIntExtra("selected", 0)
        // The detail screen received the list starting at selectPosition, so its index is
        // relative; for example, tapping cell 10 and returning with selected 3 scrolls to cell 13.
        val currentPostion = selectePostion + selectPosition
        recyclerView.scrollToPosition(currentPostion);
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPostion)
        // The holder is null when the cell is still not laid out; the exit callback then stays
        // unchanged.
        if (viewHolder!=null && viewHolder is UserAlbumGalleryAdapter.ViewHolder){
            val setCallback = DetailSharedElementEnterCallback()
            setCallback.setImageView(viewHolder.ivPhoto)
            setExitSharedElementCallback(setCallback)
        }
    }
    // 图片地址集合
    var allImagesPath = ArrayList<AlbumGalleryItemBean>()
    //选中的图片地址
    var selectedImage = ArrayList<String>()

    //上传类型时相册的url,是不会发生改变的
    val allImagesPathString = ArrayList<String>()
    // OSS 客户端
    lateinit var ossClient:OssClient

    // Adapter
    lateinit var adapter: UserAlbumGalleryAdapter

    // Presenter
    lateinit var presenter: UserAlbumGalleryPresenter

    lateinit var nav:NewStyleNavigationBar

    lateinit var recyclerView:RecyclerView

    lateinit var btnBottom:BottomButton

    /**
     * Selection limit, 9 unless the caller passes MAX_SELECTED_NUM.
     */
    var maxSelectedNum = DEFAULT_NUM

    var uploadFileType = DEFAULT_FILE_TYPE

    /**
     * When false, the compressed files are returned to the caller without uploading.
     */
    var needUpload = true

    /**
     * Chooses the presenter upload over the OSS client when uploading.
     */
    var needUploadToSelfService = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Fetching the OSS config here, at start, lets the client be ready before the user
        // confirms a selection.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()
        postponeEnterTransition()//需要暂时延迟数据共享/共享数据
        // Clears the exit shared-element callback after each exit transition ends, so a callback
        // set for one cell is not reused for later transitions.
        window.sharedElementExitTransition.addListener(sharedExitListener)
        window.setExitTransition(Explode())
       initail()
        adapter = UserAlbumGalleryAdapter(this,allImagesPath)
        nav = findViewById<NewStyleNavigationBar>(R.id.head)
        nav.setTitle("我的相册")
        nav.setBackClickListener(this@UserAlbumGalleryActivity)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        btnBottom = findViewById<BottomButton>(R.id.btn_bottom)
        recyclerView!!.layoutManager = GridLayoutManager(this, 4)
        recyclerView!!.adapter = adapter
        val space = CommonUtil.dp2px(this, 10f)
        // Four columns with 10dp spacing, matching the GridLayoutManager span count above.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, space, true))


        adapter.listener = object : UserAlbumGalleryAdapter.AlbumGalleryItemListener {
            override fun checkClick(pos: Int) {
                val bean = allImagesPath!![pos]
                // Adding is refused once the list already holds maxSelectedNum paths; with the
                // default 9, a tenth pick is rejected while deselecting is always allowed.
                if (!bean.selected && selectedImage!!.size > maxSelectedNum - 1) {
                    ToastUtil.showText(
                        this@UserAlbumGalleryActivity,
                        "一次最多选中${maxSelectedNum}张相片"
                    )
                    return
                }
                // Must run before the flag flips, because saveSelectedList reads the old state to
                // decide between removing and adding.
                saveSelectedList(bean)
                bean.selected = !bean.selected
                btnBottom.setBtnText("确认（" + selectedImage.size + "）")
                adapter.notifyItemChanged(pos)
            }

            override fun itemClick(pos: Int, imageView: View) {
                selectPosition = pos
                val imagesPath = ArrayList<String>()
                // Passes at most 99 paths starting at the tapped cell, so the detail screen opens
                // at index 0 of its own list.
                for (i in pos until pos + 99) {
                    if (allImagesPathString!!.size > i)
                        imagesPath.add( allImagesPathString!![i] )
                }
                val intent = getDetailActivityStartIntent(
                    this@UserAlbumGalleryActivity, imagesPath, 0, selectPosition
                )
                val activityOptions = getActivityOptions(
                   imageView, pos)
                startActivity(intent, activityOptions.toBundle())
            }

        }
                // 申请读取手机权限
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { hasPermission ->
                        if (hasPermission) {
                            // Loading the gallery waits for the permission result; a denial closes
                            // the screen.
                            this@UserAlbumGalleryActivity.fn_imagespath()
                        } else {
                            ToastUtil.showText(
                                "请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            finish()
                        }
                    }

        btnBottom.setListener({ v ->

            //不需要在自动压缩,点击完成直接把数据返回
            if (doNotCompress){
                if (selectedImage.size == 0) return@setListener
                showUploadSucceed(selectedImage)
                return@setListener
            }

            uploadImages()
        })
    }


    /**
     * Index of the next photo to compress, shared between uploadImages and the recursive
     * compressImages_ chain.
     */
    var imagesCounter_ = 0
    /**
     * Output paths of the compressed copies, in the same order as selectedImage.
     */
    var compressionImages = ArrayList<String>()

    /**
     * Each extra is applied only if present, so the field defaults above stay in effect otherwise.
     */
    private fun initail() {
        presenter = UserAlbumGalleryPresenter(this, this)
        if (intent.hasExtra(MAX_SELECTED_NUM)) {
            maxSelectedNum = intent.getIntExtra(MAX_SELECTED_NUM, DEFAULT_NUM)
        }
        if (intent.hasExtra(UPLOAD_FILE_TYPE)) {
            uploadFileType = intent.getIntExtra(UPLOAD_FILE_TYPE, DEFAULT_FILE_TYPE)
        }
        if (intent.hasExtra(NEED_UPLOAD)) {
            needUpload = intent.getBooleanExtra(NEED_UPLOAD, true)
        }
        if (intent.hasExtra(DONOT_COMPRESS)) {
            doNotCompress = intent.getBooleanExtra(DONOT_COMPRESS, false)
        }
        if (intent.hasExtra(NEED_UPLOAD_TO_SELF_SERVICE)) {
            needUploadToSelfService = intent.getBooleanExtra(NEED_UPLOAD_TO_SELF_SERVICE, false)
        }
        // The presenter must get the file type before any presenter upload.
        presenter.fileType = uploadFileType
    }

   private val sharedExitListener: Transition.TransitionListener =
        object : TransitionCallback() {
            override fun onTransitionEnd(transition: Transition) {
                // Clear the shared element callback.
                var callback: SharedElementCallback? = null
                setExitSharedElementCallback(callback)
            }

    }

    /**
     * Set from DONOT_COMPRESS in initail; read by the bottom button to skip compression and
     * upload.
     */
    var doNotCompress: Boolean = false

    private fun saveSelectedList( bean: AlbumGalleryItemBean) {
        if (bean.selected) {
            selectedImage.remove(bean.photoUrl)
        } else {
            selectedImage.add(bean.photoUrl)
        }
    }

    /**
     * Queries MediaStore for every external image path, newest first by DATE_TAKEN, filling the
     * display list and the path list used for the detail screen.
     */
    fun fn_imagespath() {
        allImagesPath.clear()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)                //查询指定列。

        val cursor = getApplicationContext().contentResolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")

        val columnIndex = cursor!!
                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)


        while (cursor!!.moveToNext()) {
            val absolutePathOfImage = cursor !!
                    .getString(columnIndex)
            allImagesPathString.add(absolutePathOfImage)
            allImagesPath.add(AlbumGalleryItemBean(absolutePathOfImage, false))

        }
        adapter.resetData(allImagesPath!!)
        cursor.close()
    }

    /**
     * Resets the counter and output list so a retry after a failed compression starts from the
     * first selected photo.
     */
    private fun uploadImages() {
        if (selectedImage.size == 0) return

        imagesCounter_ = 0
        compressionImages.clear()
        showLoading()
        compressImages_(selectedImage!![imagesCounter_])
    }

    /**
     * Compresses one photo off the main thread to at most 1920 by 1080, then handles the result on
     * the main thread.
     */
    private fun compressImages_(path: String) {
        Compressor(this@UserAlbumGalleryActivity)
            .setMaxHeight(1920)
                .setMaxWidth(1080)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { file ->
                            imagesCounter_ = imagesCounter_ + 1
                            compressionImages.add(file.path)
                            // With three selections, successes move the counter to 1 and 2, each
                            // starting the next compression, and at 3 the whole batch is handed
                            // off.
                            if (imagesCounter_ == selectedImage!!.size || imagesCounter_ > selectedImage!!.size) {
                                if (needUpload) {
                                    if (needUploadToSelfService) {
                                        presenter.uploadPhoto(compressionImages)
                                    } else {
                                        ossClient.uploadImages(compressionImages)
                                    }
                                } else {
                                    showUploadSucceed(compressionImages)
                                }
                            } else {
                                // Each compression starts only after the previous one succeeds, so
                                // outputs stay in selection order.
                                compressImages_(selectedImage!![imagesCounter_])
                            }
                        },
                        {
                            // A failure stops the chain; compressionImages keeps the partial
                            // results until the next uploadImages clears them.
                            Toast.makeText(this@UserAlbumGalleryActivity, "图片压缩出错了，请重试", Toast.LENGTH_SHORT).show()
                            hideLoading()
                        }
                )
    }

    override val mLifecycler: Lifecycle get() {
        return lifecycle
    }

    override fun showMessage(mgs: String?) {
        ToastUtil.showText(this, mgs)
    }

    /**
     * Every completion path ends here, putting the paths under IMAGE_LIST with RESULT_OK before
     * closing.
     */
    override fun showUploadSucceed(list: ArrayList<String>?) {
        if (list == null) return
        val intent = Intent()
        intent.putStringArrayListExtra(IMAGE_LIST, list)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Lets the presenter toggle the loading indicator through the contract.
     */
    override fun showLoadingView(b: Boolean) {
        if (b) {
            showLoading()
        } else {
            hideLoading()
        }
    }
    /**
     * The cell's transitionName ties it to the matching view in the detail screen.
     */
    private fun getActivityOptions(imageView: View, pos: Int): ActivityOptions {
        val p1 = Pair.create(imageView, imageView.transitionName)
        val activityOptions = ActivityOptions.makeSceneTransitionAnimation(this@UserAlbumGalleryActivity, p1)
        return activityOptions
    }

    companion object {
        /**
         * The extra keys "photo", "selected" and "sourcePosition" are what AlbumDetailActivity
         * receives; "selected" is also the key onActivityReenter reads back.
         */
        private fun getDetailActivityStartIntent(
                activity: Activity, photo: ArrayList<String>, selected: Int, sourcePosition: Int): Intent {
            val intent = Intent(activity, AlbumDetailActivity::class.java)
            intent.putStringArrayListExtra("photo", photo)
            intent.putExtra("selected", selected)
            intent.putExtra("sourcePosition", sourcePosition)
            return intent
        }

        const val DEFAULT_NUM = 9

        const val DEFAULT_FILE_TYPE = 30


        /**
         * Intent extra key for the selection limit.
         */
        const val MAX_SELECTED_NUM = "max_selected_num"

        /**
         * Result extra key under which the selected or uploaded paths are returned.
         */
        const val IMAGE_LIST = "image_list"

        const val UPLOAD_FILE_TYPE = "upload_file_type"

        const val NEED_UPLOAD = "need_upload"

        const val REQUST_CODE = 206

        const val DONOT_COMPRESS = "donot_compress"

        const val NEED_UPLOAD_TO_SELF_SERVICE = "need_upload_to_self_service"
    }

    /**
     * OSS callbacks are posted to the UI thread before touching views, so they work from whatever
     * thread OssClient calls them on.
     */
    override fun uploadFail(info: String) {
        runOnUiThread(){
            showMessage(info)
            hideLoading()

        }

    }

    /**
     * Progress only keeps the loading indicator visible; no percentage is shown.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread(){
            showLoading()

        }

    }

    override fun uploadComplete(path: String) {
        runOnUiThread(){
            showLoading()
        }
    }

    override fun displayInfo(info: String) {
    }

    /**
     * The paths returned after an OSS upload are handed back to the caller in place of the local
     * files.
     */
    override fun uploadImagesComplete(path: ArrayList<String>) {
        runOnUiThread(){
            hideLoading()
            showUploadSucceed(path)

        }
    }

}
