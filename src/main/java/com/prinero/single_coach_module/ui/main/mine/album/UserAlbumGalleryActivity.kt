/*
 * Shows the device's images in a four-column grid, lets the user tick up to a set number of them,
 * and returns the chosen paths to the caller as a result. initView reads the intent options
 * through initail, wires the adapter and the confirm button, and asks for storage permission
 * before fn_imagespath loads the images. On confirm, the ticked paths are either returned as they
 * are or compressed one at a time and then uploaded or returned. Upload progress comes back
 * through the OssUIInterface callbacks, and each path ends in showUploadSucceed. Tapping an image
 * opens AlbumDetailActivity with a shared-element transition, and onActivityReenter lines the grid
 * up again on return.
 */
package com.prinero.single_coach_module.ui.main.mine.album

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AlbumGalleryItemBean
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class UserAlbumGalleryActivity : MvcBaseActivity(), UserAlbumGalleryContract.View , OssUIInterface {

    /**
     * Adapter position of the last tapped image. The detail screen's list starts here, so its
     * returned index is an offset from this value.
     */
    private var selectPosition = 0

    override fun displayInfo(info: String) {
    }

    /**
     * One bean per queried image, newest DATE_TAKEN first. The adapter is built on this list, and
     * checkClick flips the selected flag of its beans.
     */
    var allImagesPath = ArrayList<AlbumGalleryItemBean>()
    /**
     * Paths in the order they were ticked; compression and upload walk them in this order.
     */
    var selectedImage = ArrayList<String>()

    companion object {

        // Intent extra keys read by initail; a missing key leaves the matching field at its
        // default.
        const val NEED_UPLOAD_TO_SELF_SERVICE = "need_upload_to_self_service"

        //限制只能选9张图
        const val MAX_SELECTED_NUM = "max_selected_num"
        const val DEFAULT_NUM = 9
        const val REQUST_CODE = 206

        const val UPLOAD_FILE_TYPE = "upload_file_type"
        const val DEFAULT_FILE_TYPE = 30

        const val NEED_UPLOAD = "need_upload"


        const val DONOT_COMPRESS = "donot_compress"
        const val IMAGE_LIST = "image_list"
        // The detail screen gets a sub-list of paths, the start index within that sub-list and the
        // grid position the sub-list began at.
        private fun getDetailActivityStartIntent(host: Activity,list: ArrayList<String>,
                                                 position:Int,sourcePosition: Int) : Intent{
            val intent = Intent(host, AlbumDetailActivity::class.java)
            intent.putStringArrayListExtra("photo",list)
            intent.putExtra("selected", position)
            intent.putExtra("sourcePosition", sourcePosition)
            return  intent
        }
    }


    /**
     * With the default 9, a new tick is refused once 9 are selected, because 9 > 9 - 1.
     */
    var maxSelectedNum = DEFAULT_NUM

    var uploadFileType = DEFAULT_FILE_TYPE

    //是否需要生成网络图片，true需要上传图片，false只生成本地照片
    var needUpload = true

    /**
     * When true, confirm returns the original selected paths with no compression or upload, and
     * needUpload is not consulted.
     */
    var doNotCompress: Boolean  = false

    /**
     * Chooses presenter.uploadPhoto instead of ossClient once compression ends with needUpload
     * set.
     */
    var needUploadToSelfService: Boolean = false

    lateinit var ossClient : OssClient


    lateinit var presenter: UserAlbumGalleryPresenter

    lateinit var adapter: UserAlbumGalleryAdapter
    lateinit var nav: NewStyleNavigationBar
    lateinit var recyclerView: RecyclerView
    lateinit var btnBottom: BottomButton

    override fun getLayoutID(): Int = R.layout.activity_album_gallery

    /**
     * Runs when coming back from the detail screen. The return transition waits for one pre-draw
     * pass, so the target cell has been laid out first; the listener removes itself and so fires
     * only once.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        postponeEnterTransition()
        //延迟共享元素动画
        recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                startPostponedEnterTransition()
                return true
            }
        })

        if (data == null) {
            return
        }

        // The detail screen reports an index within the sub-list that began at selectPosition.
        // Tapping position 20 and swiping to index 3 gives 23.
        val selected = data!!.getIntExtra("selected", 0) + selectPosition

        // Scrolling first gives the holder a chance to be laid out;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        recyclerView.scrollToPosition(selected)

        val target = recyclerView.findViewHolderForAdapterPosition(selected)

        // The exit callback is replaced only when the target cell is bound to this adapter's
        // ViewHolder type.
        if (target is UserAlbumGalleryAdapter.ViewHolder) {
            val sharedElementCallback = DetailSharedElementEnterCallback()
            sharedElementCallback.setImageView(target.ivPhoto)
            //将ImageView set进自己的callback，详情查看自定义类的实现。
            setExitSharedElementCallback(sharedElementCallback)

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The client gets this screen's lifecycle and this activity as its UI callback; its config
        // is requested at once, ahead of any upload.
        ossClient = OssClient(this@UserAlbumGalleryActivity,lifecycle,this)
        ossClient.getOssConfig()

       postponeEnterTransition()
        // The listener clears the exit shared-element callback after the exit transition ends.
        window.sharedElementExitTransition.addListener(sharedExitListener)
        //用于退出本页面的转场
        window.exitTransition = Explode()

        // Must run before the listeners below, which read maxSelectedNum, doNotCompress and the
        // upload flags it sets.
        initail()

        adapter = UserAlbumGalleryAdapter(this@UserAlbumGalleryActivity, allImagesPath)

        nav = findViewById(R.id.head)
        nav.setTitle("我的相册")
        nav.setBackClickListener(this)

        recyclerView = findViewById(R.id.recycler_view)
        btnBottom = findViewById(R.id.btn_bottom)

        recyclerView.layoutManager = GridLayoutManager(this@UserAlbumGalleryActivity, 4)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, CommonUtil.dp2px(this@UserAlbumGalleryActivity, 10f), true))

        adapter.listener = (object : UserAlbumGalleryAdapter.AlbumGalleryItemListener{
            override fun checkClick(pos: Int) {
                val bean = allImagesPath[pos]
                // Only new ticks are limited; unticking is always allowed.
                if (!bean.selected && selectedImage.size > maxSelectedNum -1) {
                    ToastUtil.showText(this@UserAlbumGalleryActivity,"一次最多选中".plus(maxSelectedNum).plus("张相片"))
                    return
                }
                // saveSelectedList decides between add and remove from the flag as it is before
                // the toggle, so these two lines must keep this order.
                saveSelectedList(bean)
                bean.selected = !bean.selected
                btnBottom.setBtnText("确认（".plus(selectedImage.size).plus("）"))
                adapter.notifyItemChanged(pos)
            }

            override fun itemClick(pos: Int, view: View) {
                //保存位置信息
                selectPosition = pos
                // Collects up to 99 paths starting at the tapped one. With 50 images and pos 10
                // this yields positions 10 to 49, which is 40 paths, and the detail screen opens
                // at index 0 of them.
                val list = ArrayList<String>()
                (pos until (pos+99)).forEach {
                    if (allImagesPathString.size > it) {
                        list.add(allImagesPathString[it])
                    }
                }
                val intent = getDetailActivityStartIntent(this@UserAlbumGalleryActivity,list, 0, selectPosition)
                // The tapped cell and its transitionName form the shared element for the detail
                // screen.
                val options = getActivityOptions(view, pos).toBundle()
                startActivity(intent, options)
            }

        })


        // If access is granted the images are loaded; if it is denied the user is told why and the
        // screen closes.
        RxPermissions(this)
                // 运行时申请读写存储权限
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(Consumer {
                            if (it!!) {
                                fn_imagespath()
                            } else {
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                                finish()
                            }
                        }
                )

        // With doNotCompress and nothing ticked, the press does nothing; uploadImages likewise
        // returns at once on an empty selection.
        btnBottom.setListener {
            if (doNotCompress) {
                if (selectedImage.size != 0) {
                    showUploadSucceed(selectedImage)
                }
            } else {
                uploadImages()
            }
        }

    }

    /**
     * Creates the presenter and overrides defaults only for extras actually present, then passes
     * the file type to the presenter.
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

            presenter.fileType = uploadFileType
    }


    /**
     * Called before the flag flips, so a bean that is still marked selected is being unticked and
     * its path is removed.
     */
    private fun saveSelectedList(bean:AlbumGalleryItemBean) {
        if (bean.selected) {
            selectedImage.remove(bean.photoUrl)
        } else {
            selectedImage.add(bean.photoUrl)
        }
    }


    /**
     * Queries external MediaStore images sorted by DATE_TAKEN descending and fills both path lists
     * in the same row order, so index i refers to the same image in each.
     */
    fun fn_imagespath() {
        allImagesPath.clear()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        val c = applicationContext.contentResolver.query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")
        var column_index: Int = 0


        // c!! throws if the query returns null, and getColumnIndexOrThrow throws if the DATA
        // column is absent.
        column_index = c!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

        while (c!!.moveToNext()) {
            //path是图片的路径
            val path = c.getString(column_index)
            allImagesPathString.add(path)
            allImagesPath.add(AlbumGalleryItemBean(path,false))
        }


        adapter.resetData(allImagesPath)
        c!!.close()

    }

    /**
     * Number of images compressed in the current batch, which is also the index of the next path
     * to compress.
     */
    var imagesCounter_ = 0




    //上传单次多图
    private fun uploadImages() {
        if (selectedImage.size == 0) {
            return
        }
        imagesCounter_ = 0
        compressionImages.clear()
        showLoading()
        val path = selectedImage[imagesCounter_]
        compressImages_(path)
    }



    /**
     * Compresses one file within 1080x1920 bounds on the computation scheduler and handles the
     * result on the main thread. Each success records the output path and either starts the next
     * file or dispatches the batch. With 3 ticked, the counter reaching 1 or 2 compresses the next
     * file, and 3 dispatches. Because the files run one after another, compressionImages keeps
     * selectedImage's order. An error shows a toast, hides loading and stops the chain.
     */
    private fun compressImages_(path: String) {
        Compressor(this@UserAlbumGalleryActivity)
                .setMaxHeight(1920)
                .setMaxWidth(1080)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    imagesCounter_++
                    compressionImages.add(it.path)
                    // The same as imagesCounter_ >= selectedImage.size.
                    if (imagesCounter_ == selectedImage.size || imagesCounter_ > selectedImage.size) {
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
                        val path = selectedImage[imagesCounter_]
                        compressImages_(path)
                    }

                }, {
                    Toast.makeText(this@UserAlbumGalleryActivity, "图片压缩出错了，请重试", Toast.LENGTH_SHORT).show()
                    hideLoading()
                })
    }

    /**
     * Plain paths kept alongside allImagesPath; itemClick slices this list for the detail screen.
     */
    val allImagesPathString = ArrayList<String>()

    override val mLifecycler: Lifecycle get() = lifecycle

    override fun showMessage(mgs: String?) {
        ToastUtil.showText(this@UserAlbumGalleryActivity, mgs)
    }

    //上传成功
    override fun showUploadSucceed(list: ArrayList<String>?) {
        if (list == null) {
            return
        }

        val intent = Intent()
        intent.putStringArrayListExtra(IMAGE_LIST, list)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    override fun showLoadingView(b:Boolean) {
        if (b) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun getActivityOptions(view: View, pos: Int): ActivityOptions {
        val pair = Pair.create(view, view.transitionName)
        return ActivityOptions.makeSceneTransitionAnimation(this@UserAlbumGalleryActivity, pair)
    }

    var compressionImages = ArrayList<String>()

    /**
     * The upload callbacks post to the UI thread, so they may be called from any thread.
     */
    override fun uploadFail(info: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                showMessage(info)
                hideLoading()
            }
        })
    }

    /**
     * The progress value is not used; the loading view is only kept visible.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                showLoading()
            }
        })
    }

    override fun uploadComplete(path: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                showLoading()
            }
        })
    }

    /**
     * Final upload callback: hides loading and hands the uploaded paths back as the result.
     */
    override fun uploadImagesComplete(path: ArrayList<String>) {
        runOnUiThread(object : Runnable {
            override fun run() {
                hideLoading()
                showUploadSucceed(path)
            }
        })
    }


    //退出转场结束后清除共享元素回调
    private val sharedExitListener: Transition.TransitionListener = object : TransitionCallback() {
        override fun onTransitionEnd(transition: Transition) {
            val callback: SharedElementCallback? = null
            setExitSharedElementCallback(callback)
        }
    }
}
