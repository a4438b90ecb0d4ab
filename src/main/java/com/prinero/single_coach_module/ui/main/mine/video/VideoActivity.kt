/*
 * Lets the user pick a video from the device's media store in a four-column grid, then either
 * opens a trim screen for it or re-encodes the selected clip and returns the output path to the
 * caller. Once storage permission is granted, a loader delivers a Cursor that the presenter maps
 * into the list the adapter shows, and both click handlers read that same presenter list by
 * position. The isCompress flag is shared by the click handlers, trimVideo, the Rx observer and
 * onBackPressed to block input while encoding runs. Both paths end the activity with RESULT_OK and
 * an Intent for the caller.
 */
package com.prinero.single_coach_module.ui.main.mine.video

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.hw.videoprocessor.VideoProcessor
import com.hw.videoprocessor.util.VideoProgressListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomButton
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.video.help.SimpleCallback
import com.prinero.single_coach_module.ui.main.mine.video.help.VideoCursorLoader
import com.prinero.single_coach_module.ui.main.mine.video.help.VideoLoadManager
import com.prinero.single_coach_module.ui.main.mine.video.video_trim.VideoTrimActivity
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

import io.reactivex.disposables.CompositeDisposable

import java.io.File

class VideoActivity : MvcBaseActivity(), VideoContract.View {

    companion object {
        /**
         * Request code for the trim screen; onActivityResult forwards only results carrying this
         * code.
         */
        const val REQUEST_CODE = 101
        /**
         * Intent extra key read in initialData; when it is absent, maxLengthSecond stays at 15.
         */
        const val MAXLENGTHSECOND = "maxLengthSecond"
    }

    override fun getLayoutID(): Int = R.layout.activity_video
    override fun getMLifecycle(): Lifecycle = lifecycle

    lateinit var presenter: VideoPresenter
    lateinit var adapter: VideoAdapter
    lateinit var recyclerView: RecyclerView
    private val dispose = CompositeDisposable()
    /**
     * Assigned only in the loader's success callback, then handed to the presenter for mapping.
     */
    var cursor: Cursor? = null
    /**
     * Upper bound in seconds for checkItem; with the default 15, a 20-second clip is refused and
     * must be trimmed first.
     */
    var maxLengthSecond: Int = 15
    /**
     * Busy flag, raised in trimVideo before encoding and cleared in onError or onComplete.
     */
    var isCompress: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run first, because presenter is lateinit and the adapter below is built from
        // presenter.getVideoSubList().
        initialData()
        val btnConfirm = findViewById<BottomButton>(R.id.btn_confirm)
        val head = findViewById<NewStyleNavigationBar>(R.id.head)
        head.setTitle("我的相册-视频")
        head.setBackOnClickListener { onBackPressed() }
        // init Recyclerview
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        val space = CommonUtil.dp2px(this, 10f)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, space, true))
        // The click handlers index the presenter's list by pos, so the adapter and the presenter
        // must hold the same items, which resetData keeps in step.
        adapter = VideoAdapter(this, presenter.getVideoSubList())
        recyclerView.adapter = adapter

        //  load video list
        val loadManager = VideoLoadManager()
        loadManager.setLoader(VideoCursorLoader())
        // Loading starts only after the permission result arrives; a denial shows a toast and
        // closes the screen.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : io.reactivex.functions.Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {
                            // 开始加载视频文件
                            loadManager.load(this@VideoActivity, object : SimpleCallback {
                                override fun success(obj: Any) {
                                    cursor = obj as Cursor
                                    // The cursor is mapped on the callback and resetData replaces
                                    // the adapter contents with the mapped list.
                                    val localSubList = presenter.mapVideoSubsidiaryData(cursor!!)
                                    adapter.resetData(localSubList)
                                }

                                // Load failures are ignored, which leaves the grid empty.
                                override fun failure(obj: Any?) {
                                }
                            })
                        } else {
                            ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            this@VideoActivity.finish()
                        }

                    }

                })

        adapter.setListListener(object : VideoAdapter.VideoListListener {
            override fun clickItem(v: View, pos: Int) {
                if (isCompress) {
                    return
                }
                val videoMessage = presenter.getVideoSubList()[pos]

                // Duration is treated as seconds, as trimVideo's multiply by 1000 shows; a
                // 2-second or a 301-second clip gets the toast instead of the trim screen.
                if (videoMessage.duration in 3..300) {
                    val trimIntent = Intent(this@VideoActivity, VideoTrimActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("video_path_key", videoMessage.dataPath)
                    trimIntent.putExtras(bundle)
                    // The trim screen's result returns through onActivityResult under
                    // REQUEST_CODE.
                    startActivityForResult(trimIntent, REQUEST_CODE)
                } else {
                    ToastUtil.showText(this@VideoActivity, "视频超过5分钟或小于3秒，无法进行编辑")
                }
            }

            override fun checkItem(v: View, pos: Int) {
                if (isCompress) {
                    return
                }
                val videoMessage = presenter.getVideoSubList()[pos]
                // The upper bound here is maxLengthSecond rather than 300, so a 60-second clip can
                // be opened for trimming but not checked while the limit is 15.
                if (videoMessage.duration in 3..maxLengthSecond) {
                    // The presenter records the selection, and notifyDataSetChanged redraws the
                    // whole grid so the check marks follow it.
                    presenter.setItemSelected(pos)
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtil.showText(this@VideoActivity, "视频大小应该在3-${maxLengthSecond}s左右，请进行编辑")
                }
            }
        })

        btnConfirm.setListener {
            val selectedVideo = presenter.getSelectedVideo()
            // With nothing selected, confirm simply closes the screen without setting a result.
            if (selectedVideo == null || selectedVideo.isEmpty()) {
                finish()
            } else {
                // Only the first selected item is encoded, over its full length; a 12-second clip
                // gives startMs 0 and endMs 12000.
                val item = selectedVideo[0]
                trimVideo(item.dataPath, 0, item.duration * 1000)
            }
        }
    }

    private fun initialData() {
        if (intent.hasExtra(MAXLENGTHSECOND)){
            maxLengthSecond = intent.getIntExtra(MAXLENGTHSECOND,15)
        }
        presenter = VideoPresenter(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CODE -> {
                    // A RESULT_OK with no data is dropped and the screen stays open; otherwise the
                    // trim screen's Intent is passed straight back to this activity's caller.
                    val intent = data ?: return
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    private fun trimVideo(path: String, startMs: Long, endMs: Long) {
        if (isCompress) {
            return
        }
        findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE

        // 获取公共视频目录
        val saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // 若无此目录,自动创建
        saveDir.mkdirs()
        // 文件名已存在时追加序号
        var fileName = "cut_video.mp4"
        var i = 0
        // Probes cut_video.mp4, then cut_video1.mp4, cut_video2.mp4 and so on until a name is
        // free, so earlier outputs are not overwritten.
        var destfile = File(saveDir, fileName)
        while (destfile.exists()) {
            i++
            fileName = "cut_video$i.mp4"
            destfile = File(saveDir, fileName)
        }

        // Width and height come from the file's metadata and size the output; the retriever is
        // released before encoding starts.
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(path)
        val vWidthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val videoWidth = Integer.parseInt(vWidthStr)
        val vHeightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val videoHeight = Integer.parseInt(vHeightStr)
        mmr.release()

        var newWidth = videoWidth.toFloat()
        var newHeight = videoHeight.toFloat()

        // 较短的一边超过540时按比例缩小到540
        if (videoHeight > videoWidth && videoWidth > 540) {
            newWidth = 540f
            newHeight = videoHeight.toFloat() / videoWidth.toFloat() * newWidth
        } else if (videoHeight < videoWidth && videoHeight > 540) {
            newHeight = 540f
            newWidth = videoWidth.toFloat() / videoHeight.toFloat() * newHeight
        }

        // Bitrate is 2.5 times the output pixel count; for 540x960 that is 1,296,000.
        val newBitrate = newHeight * 2.5 * newWidth

        // Raised before subscribing, so a second confirm tap cannot start another encode.
        isCompress = true

        // process() runs on a new thread and pushes progress through the emitter; the values are
        // observed on the main thread so the views can be updated.
        dispose.add(io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe<Float> { e ->
            val processor = VideoProgressListener { aFloat ->
                e.onNext(aFloat)
                // The stream completes only when the listener reports exactly 1f; process()
                // returning does not complete it.
                if (aFloat == 1f) {
                    e.onComplete()
                }
            }

            // startMs and endMs are narrowed to Int milliseconds for the processor.
            VideoProcessor.processor(this@VideoActivity).input(path).output(destfile.absolutePath)
                    .outWidth(newWidth.toInt()) // 输出视频宽度
                    .outHeight(newHeight.toInt()) // 输出视频高度
                    .bitrate(newBitrate.toInt()) // 输出视频比特率
                    .startTimeMs(startMs.toInt())
                    .endTimeMs(endMs.toInt())
                    .progressListener(processor)
                    .process()
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith<io.reactivex.observers.DisposableObserver<Float>>(object : io.reactivex.observers.DisposableObserver<Float>() {
                    override fun onNext(aFloat: Float) {
                        // The busy flag is raised before processing starts. While it is set, item
                        // taps, selection, back and another trimVideo call are all ignored.
                        isCompress = true
                        try {
                            // Progress is a fraction from 0 to 1 shown as a percentage with two
                            // decimals; 0.4567 shows 45.67%.
                            val progress = String.format("视频压缩中...%.2f%%", aFloat * 100)
                            findViewById<android.widget.TextView>(R.id.progressbar_text).text = progress
                        } catch (e: Exception) {

                        }
                    }

                    // Shows the error text, hides the overlay and clears the flag, so the user can
                    // pick again or leave.
                    override fun onError(e: Throwable) {
                        ToastUtil.showText(this@VideoActivity, e.toString())
                        findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
                        isCompress = false
                    }

                    override fun onComplete() {
                        // 其次把文件插入到系统图库
                        val values = ContentValues(5)
                        val timeMillis = System.currentTimeMillis()
                        values.put(MediaStore.Video.Media.TITLE, fileName)
                        values.put(MediaStore.Video.Media.DATE_ADDED, (timeMillis / 1000).toInt())
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                        values.put(MediaStore.Video.Media.DATA, destfile.absolutePath)
                        // 时长为裁剪区间的长度
                        values.put(MediaStore.Video.Media.DURATION, endMs - startMs)
                        // 系统视频媒体库的Uri
                        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        contentResolver.insert(uri, values)
                        // 延迟1s关闭progress dialog
                        Handler().postDelayed({
                            // 将文件路径传出去
                            val data = Intent()
                            // The caller reads the output path under the key video_path_dest.
                            data.putExtra("video_path_dest", destfile.absolutePath)
                            setResult(Activity.RESULT_OK, data)
                            finish()
                            findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
                        }, 1000)
                        // Cleared at once, so it is already false during the one-second wait
                        // before finish.
                        isCompress = false
                    }
                }))
    }

    override fun onBackPressed() {
        // While encoding runs, back shows a toast instead of leaving the screen.
        if (isCompress) {
            ToastUtil.showText("文件正在压缩中，无法退出")
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Disposes the encoding subscription, so its observer no longer receives events after
        // destruction.
        dispose.clear()
        super.onDestroy()
    }
}
