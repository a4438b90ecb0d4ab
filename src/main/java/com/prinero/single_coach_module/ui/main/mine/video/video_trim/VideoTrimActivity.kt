/*
 * Previews a local video on a loop and lets the user choose a clip with two SeekBars. Both bars
 * use whole seconds and are clamped so the clip stays between MIN_SECOND and MAX_SECOND long and
 * inside the video. Confirming runs VideoProcessor on a new thread through an RxJava Observable
 * and reports progress on the main thread. When processing completes, the new file is added to the
 * media store and returned as the result. isCompress is set while an export runs; it blocks a
 * second export and the back button.
 */
package com.prinero.single_coach_module.ui.main.mine.video.video_trim

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.hw.videoprocessor.VideoProcessor
import com.hw.videoprocessor.util.VideoProgressListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomButton
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 视频裁剪：pick a start and an end second of the video under "video_path_key", then export that
 * part. The result carries the new file under "video_path_dest", as VideoActivity returns it.
 */
class VideoTrimActivity : MvcBaseActivity() {

    /**
     * Holds the export subscription; onDestroy clears it.
     */
    private val dispose = CompositeDisposable()
    private var path = ""
    /** 视频总时长（秒） */
    private var durationSecond = 0
    private var startSecond = 0
    private var endSecond = 0
    /**
     * True from the start of trimVideo until onError or onComplete.
     */
    private var isCompress = false

    lateinit var videoView: VideoView
    lateinit var sbStart: SeekBar
    lateinit var sbEnd: SeekBar
    lateinit var tvRange: TextView

    override fun getLayoutID(): Int {
        return R.layout.activity_video_trim
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val naviBar: NewStyleNavigationBar = findViewById(R.id.head)
        naviBar.setTitle("视频裁剪")
        naviBar.setBackOnClickListener { onBackPressed() }
        videoView = findViewById(R.id.video_view)
        sbStart = findViewById(R.id.sb_start)
        sbEnd = findViewById(R.id.sb_end)
        tvRange = findViewById(R.id.tv_range)

        path = intent.getStringExtra(VIDEO_PATH_KEY) ?: ""
        // A missing file ends the screen here, before any listener or player is set up.
        if (path.isEmpty() || !File(path).exists()) {
            ToastUtil.showText("视频不存在")
            finish()
            return
        }
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        // Milliseconds are cut to whole seconds, so 12500 becomes 12. Missing metadata gives 0.
        durationSecond = ((retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) / 1000).toInt()
        retriever.release()

        startSecond = 0
        // The first range is the opening 15 seconds at most. A 2-second video gives 0..2, which
        // the confirm check then refuses.
        endSecond = Math.min(durationSecond, MAX_SECOND)
        sbStart.max = durationSecond
        sbEnd.max = durationSecond
        sbStart.progress = startSecond
        sbEnd.progress = endSecond
        showRange()

        sbStart.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The progress sets below call back here with fromUser false; this return keeps
                // them from running the clamps again.
                if (!fromUser) return
                startSecond = progress
                // The end follows so the clip stays between MIN_SECOND and MAX_SECOND long.
                endSecond = Math.min(durationSecond, Math.max(endSecond, startSecond + MIN_SECOND))
                endSecond = Math.min(endSecond, startSecond + MAX_SECOND)
                // With 60 s of video and end at 10, dragging start to 9 gives 9..12. Dragging it
                // to 59 gives end 60, then pulls start back to 57.
                startSecond = Math.min(startSecond, Math.max(0, endSecond - MIN_SECOND))
                sbStart.progress = startSecond
                sbEnd.progress = endSecond
                showRange()
            }
        })
        sbEnd.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                endSecond = progress
                // The start follows so the clip stays between MIN_SECOND and MAX_SECOND long.
                startSecond = Math.max(0, Math.min(startSecond, endSecond - MIN_SECOND))
                // With 60 s of video and start at 9, dragging end to 40 raises start to 25, so the
                // clip is 25..40.
                startSecond = Math.max(startSecond, endSecond - MAX_SECOND)
                // Dragging end to 1 sets start to 0 and pushes end back up to 3.
                endSecond = Math.max(endSecond, Math.min(durationSecond, startSecond + MIN_SECOND))
                sbStart.progress = startSecond
                sbEnd.progress = endSecond
                showRange()
            }
        })

        videoView.setVideoPath(path)
        videoView.setOnPreparedListener { player ->
            player.isLooping = true
            // Each time the player is prepared it loops from the chosen start second.
            videoView.seekTo(startSecond * 1000)
            videoView.start()
        }

        findViewById<BottomButton>(R.id.btn_confirm).setListener {
            // This check is hit only when the whole video is shorter than MIN_SECOND; with a
            // longer video the clamps already keep at least that much.
            if (endSecond - startSecond < MIN_SECOND) {
                ToastUtil.showText(this, "裁剪后的视频不能少于${MIN_SECOND}秒")
                return@setListener
            }
            trimVideo(startSecond * 1000L, endSecond * 1000L)
        }
    }

    private fun showRange() {
        tvRange.text = "开始：${startSecond}s  结束：${endSecond}s  时长：${endSecond - startSecond}s"
        // Keeps the preview at the new start while it is playing.
        if (videoView.isPlaying) videoView.seekTo(startSecond * 1000)
    }

    /**
     * Exports startMs..endMs to a new file in Movies, scaled so the shorter side is at most 540,
     * then adds it to the media store and returns its path.
     */
    private fun trimVideo(startMs: Long, endMs: Long) {
        // Ignores a second confirm while an export is running.
        if (isCompress) return
        isCompress = true
        videoView.pause()
        findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE
        // The clip is written to the shared public Movies folder, which is created if missing.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        dir.mkdirs()
        var index = 0
        var fileName = "cut_video.mp4"
        var destFile = File(dir, fileName)
        // 文件名已存在时追加序号
        while (destFile.exists()) {
            // Tries cut_video1.mp4, cut_video2.mp4 and so on until a name is free.
            fileName = "cut_video" + (++index) + ".mp4"
            destFile = File(dir, fileName)
        }

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        val w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        val h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
        retriever.release()
        var width = w.toFloat()
        var height = h.toFloat()
        // For example, 1080x1920 portrait becomes 540x960, and 1920x1080 landscape becomes
        // 960x540. Square or already small videos keep their size.
        if (h > w && width > 540) {
            width = 540f
            height = h / w.toFloat() * width
        } else if (h < w && height > 540) {
            height = 540f
            width = w / h.toFloat() * height
        }
        // About 2.5 bits per output pixel, so 540x960 gives 1296000.
        val bitrate = 2.5 * height * width

        // Processing runs on a new thread and its events arrive on the main thread. An exception
        // thrown by process() inside create reaches onError.
        dispose.add(
            Observable.create<Float> { emitter ->
                VideoProcessor.processor(this@VideoTrimActivity)
                    .input(path)
                    .output(destFile.absolutePath)
                    .outWidth(width.toInt())
                    .outHeight(height.toInt())
                    .bitrate(bitrate.toInt())
                    .startTimeMs(startMs.toInt())
                    .endTimeMs(endMs.toInt())
                    .progressListener(object : VideoProgressListener {
                        override fun onProgress(progress: Float) {
                            emitter.onNext(progress)
                            // The stream completes only when the reported progress equals exactly
                            // 1f.
                            if (progress == 1f) {
                                emitter.onComplete()
                            }
                        }
                    })
                    .process()
            }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Float>() {
                    override fun onNext(percent: Float) {
                        // A progress of 0.5 shows as 50.00%.
                        findViewById<TextView>(R.id.progressbar_text).text =
                            String.format("视频压缩中...%.2f%%", percent * 100)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.showText(this@VideoTrimActivity, e.toString())
                        findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
                        // Cleared so the user can try again or leave.
                        isCompress = false
                    }

                    override fun onComplete() {
                        // 把文件插入到系统图库
                        val values = ContentValues(5)
                        values.put(MediaStore.Video.VideoColumns.TITLE, fileName)
                        // DATE_ADDED is stored in seconds.
                        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, (System.currentTimeMillis() / 1000).toInt())
                        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
                        values.put(MediaStore.Video.VideoColumns.DATA, destFile.absolutePath)
                        // The stored duration is the clip length in milliseconds.
                        values.put(MediaStore.Video.VideoColumns.DURATION, endMs - startMs)
                        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                        isCompress = false
                        val intent = Intent()
                        intent.putExtra(VIDEO_PATH_DEST, destFile.absolutePath)
                        // The caller reads the new file path under VIDEO_PATH_DEST.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
        )
    }

    override fun onBackPressed() {
        // Back is refused while an export runs.
        if (isCompress) {
            ToastUtil.showText("文件正在压缩中，无法退出")
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending export subscription so no callback reaches a destroyed activity.
        dispose.clear()
    }

    /**
     * SeekBar listener whose start and stop callbacks do nothing.
     */
    private open class SimpleSeekBarListener : SeekBar.OnSeekBarChangeListener {
        /**
         * Subclasses override only onProgressChanged.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    companion object {
        /**
         * Intent keys: VIDEO_PATH_KEY carries the input path in, and VIDEO_PATH_DEST carries the
         * output path back.
         */
        const val VIDEO_PATH_KEY = "video_path_key"
        const val VIDEO_PATH_DEST = "video_path_dest"
        /** 裁剪长度范围（秒），与 VideoActivity 默认可选时长一致 */
        const val MIN_SECOND = 3
        const val MAX_SECOND = 15
    }
}
