/*
 * Shows the device's videos in a four-column grid and returns one video path to the calling
 * screen. That path is either forwarded from the trimming screen or produced here by re-encoding
 * the selected video. In initView, initialData builds the presenter, the adapter is bound to the
 * presenter's video list, and once storage permission is granted a VideoLoadManager delivers a
 * Cursor that the presenter maps into adapter items. Confirming either closes with no result or
 * calls trimVideo, which encodes on a new thread, reports progress on the main thread, registers
 * the output with MediaStore and finishes with its path. Tap handling, back handling and trimVideo
 * all check the shared isCompress flag.
 */
package com.prinero.lotto_module.ui.main.mine.video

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
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hw.videoprocessor.VideoProcessor
import com.hw.videoprocessor.util.VideoProgressListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomButton
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.video.help.SimpleCallback
import com.prinero.lotto_module.ui.main.mine.video.help.VideoCursorLoader
import com.prinero.lotto_module.ui.main.mine.video.help.VideoLoadManager
import com.prinero.lotto_module.ui.main.mine.video.video_trim.VideoTrimActivity
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File

class VideoActivity : MvcBaseActivity(), VideoContract.View {

    /**
     * Holds the encoding subscription so onDestroy can dispose it.
     */
    private val dispose = CompositeDisposable()
    /**
     * Upper bound in seconds for a directly selectable video; the caller may override it through
     * the MAXLENGTHSECOND extra.
     */
    var maxLengthSecond = 15
    var isCompress = false  // 是否正在进行压缩中
    /**
     * Kept from the loader callback; only the presenter reads rows from it.
     */
    private var cursor: Cursor? = null
    lateinit var adapter: VideoAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var presenter: VideoPresenter

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_video
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    /**
     * Order matters here: the presenter must exist before the adapter reads its list, and the
     * adapter must exist before the permission callback resets its data and before listeners are
     * attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initialData()

        val btnConfirm: BottomButton = findViewById(R.id.btn_confirm)
        val naviBar: NewStyleNavigationBar = findViewById(R.id.head)
        naviBar.setTitle("我的相册-视频")
        naviBar.setBackOnClickListener { onBackPressed() }
        recyclerView = findViewById(R.id.recycler_view)

        // 这里设置 4 列
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        val space = CommonUtil.dp2px(this, 10.0f)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, space, true))

        adapter = VideoAdapter(this, presenter.getVideoSubList())
        recyclerView.adapter = adapter

        val videoLoadManager = VideoLoadManager()
        videoLoadManager.setLoader(VideoCursorLoader())
        // Videos load only after the storage permission result arrives; a denial shows a toast and
        // closes the screen.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        videoLoadManager.load(this@VideoActivity, object : SimpleCallback {
                            override fun success(obj: Any) {
                                // The callback delivers an untyped object, cast here to the Cursor
                                // the presenter maps into list items; a failure is ignored and
                                // leaves the grid empty.
                                cursor = obj as Cursor
                                val items = presenter.mapVideoSubsidiaryData(cursor!!)
                                adapter.resetData(items)
                            }

                            override fun failure(o: Any?) {}
                        })
                    } else {
                        ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                        finish()
                    }
                }

        adapter.setListListener(object : VideoAdapter.VideoListListener {
            // 时长在 3 秒到最大时长之间才能选中
            override fun checkItem(v: View, pos: Int) {
                // Taps are ignored while encoding runs, so the selection cannot change during an
                // export.
                if (isCompress)
                    return
                val bean = presenter.getVideoSubList().get(pos)
                val duration = bean.duration
                // With the default maximum of 15, a 20-second video is rejected with a toast
                // asking the user to edit it, while a 10-second one becomes the selection and the
                // grid is redrawn.
                if (duration > maxLengthSecond || duration < 3) {
                    ToastUtil.showText(this@VideoActivity,"视频大小应该在3-$maxLengthSecond"+"s左右，请进行编辑")
                    return
                }
                presenter.setItemSelected(pos)
                adapter.notifyDataSetChanged()
            }

            // 时长在 3 秒到 5 分钟之间才能进入裁剪
            override fun clickItem(v: View, pos: Int) {
                if (isCompress)
                    return
                val bean = presenter.getVideoSubList().get(pos)
                val duration = bean.duration
                // The range here is wider than for selection: at the default maximum a 20-second
                // clip can't be selected but can be opened here, while anything under 3 or over
                // 300 seconds is refused.
                if (duration < 3 || duration > 300) {
                    ToastUtil.showText(this@VideoActivity,"视频超过5分钟或小于3秒，无法进行编辑")
                    return
                }
                val intent = Intent(this@VideoActivity, VideoTrimActivity::class.java)
                val bundle = Bundle()
                // The trimming screen reads the source path from this key, and its result comes
                // back through onActivityResult under REQUEST_CODE.
                bundle.putString("video_path_key", bean.dataPath)
                intent.putExtras(bundle)
                startActivityForResult(intent, REQUEST_CODE)
            }
        })

        btnConfirm.setListener {
            val selects = presenter.getSelectedVideo()
            // Confirming with nothing selected closes the screen without setting a result.
            if (selects == null || selects.isEmpty()) {
                finish()
            } else {
                val bean = selects[0]
                // Only the first selection is used, and the range covers the whole clip: a
                // duration of 12 seconds becomes 0 to 12000 milliseconds.
                trimVideo(bean.dataPath, 0, (bean.duration * 1000).toLong())
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initialData() {
        // Without the extra, the field keeps its default of 15.
        if (intent.hasExtra(MAXLENGTHSECOND)) {
            maxLengthSecond = intent.getIntExtra(MAXLENGTHSECOND, 15)
        }
        presenter = VideoPresenter(this,this)
    }

    /**
     * Passes the trimming screen's result Intent straight back to this activity's caller and
     * closes. Cancelled results, other request codes and a null Intent leave this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE){
                if(data == null){
                    return
                }
                setResult(Activity.RESULT_OK,data)
                finish()
            }
        }
    }

    /**
     * 裁剪并压缩视频，完成后返回生成的文件路径
     */
    private fun trimVideo(path: String, startTime: Long, endTime: Long) {
        // Stops a second export from starting while one is running, for example after a repeated
        // confirm tap.
        if (isCompress)
            return
        findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE
        var index = 0
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        dir.mkdirs()
        var fileName = "cut_video" + ".mp4"
        var destfile = File(dir, fileName)
        // Picks the first unused name in the public Movies folder, so earlier exports are not
        // overwritten: if cut_video.mp4 exists it tries cut_video1.mp4, then cut_video2.mp4, and
        // so on.
        while (destfile.exists()) {
            fileName = "cut_video" + (++index) + ".mp4"
            destfile = File(dir, fileName);
        }

        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(path)
        val w = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
        val h = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
        mediaMetadataRetriever.release()
        var width = w.toFloat()
        var height = h.toFloat()
        // Scales so the shorter side becomes 540 while keeping the aspect ratio. A 1080x1920
        // portrait gives 540x960 (1920/1080*540 = 960), and a 1920x1080 landscape gives 960x540.
        // Square videos, and those whose shorter side is already 540 or less, keep their size.
        if (h > w && width > 540) {
            width = 540f
            height = h / w.toFloat() * width
        } else if (h < w && height > 540) {
            height = 540f
            width = w / h.toFloat() * height
        }
        // The bitrate is 2.5 bits per output pixel, so 540x960 gives 2.5*518400 = 1296000.
        val newBitrate = 2.5 * height * width

        // Set before subscribing, so taps and back presses are blocked from this point on and not
        // only after the first progress event.
        isCompress = true
        dispose.add(
                Observable
                        .create<Float> { emitter ->
                            val listener = object : VideoProgressListener {
                                // Each progress value is forwarded downstream, and the stream
                                // completes when the processor reports exactly 1, which triggers
                                // onComplete below.
                                override fun onProgress(progress: Float) {
                                    emitter.onNext(progress)
                                    if (progress == 1f) {
                                        emitter.onComplete()
                                    }
                                }
                            }
                            // Runs inside the emitter, which subscribeOn places on a new thread;
                            // observeOn then delivers progress, errors and completion on the main
                            // thread so views can be touched.
                            VideoProcessor
                                    .processor(this@VideoActivity)
                                    .input(path)
                                    .output(destfile.absolutePath)
                                    .outWidth(width.toInt())
                                    .outHeight(height.toInt())
                                    .bitrate(newBitrate.toInt())
                                    .startTimeMs(startTime.toInt())
                                    .endTimeMs(endTime.toInt())
                                    .progressListener(listener)
                                    .process()
                        }
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                object : DisposableObserver<Float>() {
                                    // On error, a toast shows the message, the progress overlay is
                                    // hidden and the flag is cleared so the user can retry or
                                    // leave.
                                    override fun onError(e: Throwable) {
                                        ToastUtil.showText(this@VideoActivity, e.toString())
                                        findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
                                        isCompress = false
                                    }

                                    override fun onComplete() {
                                        // Registers the new file with MediaStore so it is listed
                                        // among device videos. DATE_ADDED is stored in seconds,
                                        // while DURATION gets the millisecond span that was passed
                                        // in.
                                        val values = ContentValues(5)
                                        val current = System.currentTimeMillis()
                                        values.put(MediaStore.Video.VideoColumns.TITLE, fileName)
                                        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, (current / 1000).toInt())
                                        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
                                        values.put(MediaStore.Video.VideoColumns.DATA, destfile.absolutePath)
                                        values.put(MediaStore.Video.VideoColumns.DURATION, endTime - startTime)
                                        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                        contentResolver.insert(uri, values)
                                        // Returning the path under "video_path_dest" and finishing
                                        // are delayed by one second. The flag is cleared right
                                        // away, so back presses are accepted during that second.
                                        Handler().postDelayed({
                                            val intent = Intent()
                                            intent.putExtra("video_path_dest", destfile.absolutePath)
                                            setResult(Activity.RESULT_OK, intent)
                                            finish()
                                            findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
                                        },1000)
                                        isCompress = false
                                    }

                                    override fun onNext(percent: Float) {
                                        // The export is marked as running before it starts. This
                                        // flag is what the tap handlers and back handling check.
                                        isCompress = true
                                        try {
                                            val text = findViewById<TextView>(R.id.progressbar_text)
                                            // A progress of 0.5 is shown as 50.00%, and any
                                            // exception while updating the label is swallowed.
                                            text.text = String.format("视频压缩中...%.2f%%", percent * 100)
                                        } catch (e: Exception) {
                                        }

                                    }
                                })
        )
    }

    /**
     * Back is refused while an export runs, so the user cannot close the screen in the middle of
     * encoding.
     */
    override fun onBackPressed() {
        if(isCompress){
            ToastUtil.showText("文件正在压缩中，无法退出")
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Clearing disposes the encoding subscription, so its callbacks stop touching this
        // activity's views after destruction.
        dispose.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the trimming screen's result.
         */
        const val REQUEST_CODE = 101
        /**
         * Intent extra key the caller uses to pass the maximum selectable length in seconds.
         */
        const val MAXLENGTHSECOND = "maxLengthSecond"
    }
}
