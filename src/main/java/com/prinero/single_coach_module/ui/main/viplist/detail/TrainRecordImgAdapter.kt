/*
 * Shows a grid of photo and video thumbnails built from a list of UserViewInfo entries. Entries
 * without a videoUrl load their url as an image. Entries with a videoUrl load a frame of the
 * video, and a short-lived MediaPlayer reads the video's length for a duration badge.
 * onCreateViewHolder stores the context and the parent's GridLayoutManager, and both bind and the
 * click handler rely on them. A click writes thumbnail screen bounds into the items, then hands
 * the whole list and the clicked index to CustomerGPreviewBuilder.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.previewtool.CustomerGPreviewBuilder
import com.prinero.commonlib.previewtool.PreviewOptionListener
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R

class TrainRecordImgAdapter(
        activity: Activity,
        dataList: List<UserViewInfo>,
        previewOprationListener: PreviewOptionListener
) : RecyclerView.Adapter<TrainRecordImgAdapter.ImgViewHolder>() {

    /**
     * Null until the first holder is created, then taken from the parent; ImageLoader calls in
     * bind receive it.
     */
    var mContext: Context? = null
    var dataList: List<UserViewInfo>? = dataList
    var activity: Activity? = activity
    var previewOprationListener: PreviewOptionListener? = previewOprationListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trainrecordimg, parent, false)
        // Requires the RecyclerView's layout manager to be a GridLayoutManager or null; any other
        // type throws ClassCastException here.
        mGridLayoutManager = (parent as RecyclerView).layoutManager as GridLayoutManager?
        return ImgViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both report 0 items.
        return if (dataList.isNullOrEmpty()) 0 else dataList!!.size
    }

    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        dataList?.get(position)?.let { holder.bind(it) }
    }

    inner class ImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //预览图
        var iv_log: ImageView = itemView.findViewById(R.id.iv_log)
        var iv_play: ImageView = itemView.findViewById(R.id.iv_play)
        var fl_preview: FrameLayout = itemView.findViewById(R.id.fl_preview)
        var lin_video_time: LinearLayout = itemView.findViewById(R.id.lin_video_time)
        var tv_vidotime: TextView = itemView.findViewById(R.id.tv_vidotime)
        fun bind(item: UserViewInfo) {
            if (item.videoUrl.isNullOrEmpty()) {
                lin_video_time.visibility = View.GONE
                ImageLoader.setImageResource(item.url, mContext, iv_log)
            } else {
                //将视频流的第一帧作为预览图
                ImageLoader.setFrameImgResource(item.videoUrl, mContext, iv_log)
                // Each video bind gets its own MediaPlayer, released once its duration is read.
                val player = MediaPlayer()
                mediaPlayer = player
                //获取视频的时长
                player.setDataSource(if (item.videoUrl!!.startsWith("http")) item.videoUrl else (SharePreferenceUtil.getImageUrl() + item.videoUrl))
                player.prepareAsync()
                player.setOnPreparedListener {
                    // Example: a duration of 125000 ms gives 125 s, then 2 min 5 s, shown as
                    // "02:05"; 6000 s would show as "100:00", since minutes are not capped.
                    var totalSecond = it.duration / 1000
                    var mMinute = totalSecond / 60
                    var mSecond = totalSecond % 60
                    tv_vidotime.text = "${if (mMinute < 10) {
                        "0$mMinute"
                    } else {
                        "$mMinute"
                    }}:${if (mSecond < 10) {
                        "0$mSecond"
                    } else {
                        "$mSecond"
                    }}"
                    lin_video_time.visibility = View.VISIBLE
                    // Once the duration is read the player is released and cannot be reused, while
                    // the mediaPlayer field still points to it.
                    it.release()
                }

            }

            fl_preview.setOnClickListener {
                // Bounds are written into the items before the builder starts, so the list handed
                // to it carries them; the position comes from the holder at click time.
                computeBoundsBackward(mGridLayoutManager!!.findFirstVisibleItemPosition())
                try {
                    val infoList = dataList
                    if (infoList != null) {
                        CustomerGPreviewBuilder.from(activity!!, Intent().also { it.putExtra("shareflag", true) })
                                .setData(infoList)
                                .setCurrentIndex(position)
                                .setSingleFling(true)
                                .setOnPreviewOprationListener(previewOprationListener)
                                .setType(CustomerGPreviewBuilder.IndicatorType.Number)
                                .start()
                    }
                } catch (e: Exception) {
                    // Any exception while building or starting the preview is only printed, and
                    // the click then has no other effect.
                    e.printStackTrace()
                }

            }
        }

        private fun computeBoundsBackward(firstCompletelyVisiblePos: Int) {
            // Updates items from the given position to the end of the list. Example: first visible
            // 4 in a list of 10 updates items 4 to 9, while 0 to 3 keep earlier bounds. An item
            // with no laid-out view gets a new, all-zero Rect.
            for (i in firstCompletelyVisiblePos until dataList!!.size) {
                val view = mGridLayoutManager!!.findViewByPosition(i)
                val bounds = Rect()
                if (view != null) {
                    val thumbView = view.findViewById<View>(R.id.iv_log) as ImageView
                    thumbView.getGlobalVisibleRect(bounds)
                }
                dataList!![i].bounds = bounds
            }

        }

    }

    /**
     * Assigned in onCreateViewHolder; the click handler and computeBoundsBackward use it with !!.
     */
    var mGridLayoutManager: GridLayoutManager? = null
    /**
     * Points to the player from the most recent video bind.
     */
    var mediaPlayer: MediaPlayer? = null
}
