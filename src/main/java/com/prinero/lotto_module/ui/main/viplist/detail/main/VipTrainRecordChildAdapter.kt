/*
 * Shows a grid of square thumbnails for a list of FileBean items, where type 0 items are images
 * and type 1 items are videos. Each video's thumbnail comes from a snapshot URL. A short-lived
 * MediaPlayer per bound video reads only the duration and writes it as mm:ss into the overlay. The
 * holder keeps a reference to the player still preparing, so rebinding a recycled holder releases
 * it first. Taps on a thumbnail go to the optional listener with the bound position and item.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VipTrainRecordChildAdapter(val context: Context, var list: ArrayList<FileBean>) : RecyclerView.Adapter<VipTrainRecordChildAdapter.ImgHolderView>() {
    /**
     * Swaps in a new list and redraws every row, since no per-item diff is done.
     */
    fun resetData(_list: ArrayList<FileBean>) {
        list = _list
        notifyDataSetChanged()
    }

    /**
     * Optional; when null, thumbnail taps do nothing.
     */
    var listener: Listener? = null

    /**
     * Crops to fill the view first and then rounds the corners by 8dp, so the rounding applies to
     * the cropped square.
     */
    val requestOption: RequestOptions = RequestOptions()
        .transform(
            MultiTransformation(
                CenterCrop(),  //圆角
                RoundedCorners(
                    CommonUtil.dp2px(context, 8f)
                )
            )
        )

    /**
     * Read once at construction, so tile size does not follow later width changes such as
     * rotation.
     */
    private var parentW = ScreenUtil.getScreenWidth(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgHolderView {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_training_course_send_log_image, parent, false)

        var params = view.layoutParams
        // Tile side is (screen width minus 71dp) divided by 3.2, e.g. 1080px wide with 71dp as
        // 213px gives 867 / 3.2 = 270.9, truncated to 270px; width is set equal, making the tile
        // square.
        params.height = ((parentW - CommonUtil.dp2px(context, 71F)) / 3.2f).toInt()
        params.width = params.height

        view.layoutParams = params
        return ImgHolderView(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ImgHolderView, position: Int) {
        val item = list[position]
        holder.bind(item, position)
    }

    interface Listener {
        fun itemClick(v: ImageView, position: Int, bean: FileBean)
    }

    inner class ImgHolderView(val _itemView: View) :
        RecyclerView.ViewHolder(_itemView) {
        var iv_log = _itemView.findViewById<ImageView>(R.id.iv_log)
        val ll_log_video = _itemView.findViewById<LinearLayout>(R.id.ll_log_video)
        val iv_play = _itemView.findViewById<ImageView>(R.id.iv_play)
        val tv_video_time = _itemView.findViewById<TextView>(R.id.tv_video_time)
        private var player: MediaPlayer? = null
        fun bind(item: FileBean, position: Int) {
            // A recycled holder may still own a player from an earlier video, so it is released
            // before this item is bound.
            player?.release()
            player = null
            // Items whose type is neither 0 nor 1 get no image or overlay change, only the click
            // listener.
            if (item.type == 0) {
                ll_log_video.visibility = View.GONE
                GlideApp.with(context).load(CommonUtil.getImageUrl(item.url))
                    .apply(requestOption).placeholder(R.drawable.shape_c_8_bg1).into(iv_log)
            } else if (item.type == 1) {
                Glide.with(context).load(CommonUtil.getVideoSnapShotUrl(item.url))
                    .apply(requestOption).into(iv_log)
                val mediaPlayer = MediaPlayer()
                player = mediaPlayer
                // Returning true marks the error as handled; the identity check keeps a newer
                // player from a later bind from being cleared.
                mediaPlayer.setOnErrorListener { mp, _, _ ->
                    mp.release()
                    if (player === mp) player = null
                    true
                }

                // Absolute http(s) URLs are used as is; any other path is prefixed with the stored
                // base URL.
                val videoUrl =
                    if (item.url.startsWith("http")) {
                        item.url
                    } else {
                        SharePreferenceUtil.getImageUrl() + item.url
                    }
                mediaPlayer.setDataSource(videoUrl)
                mediaPlayer.prepareAsync()
                // Show the video duration as mm:ss once it is known
                mediaPlayer.setOnPreparedListener() {
                    val duration = mediaPlayer.duration
                    // The player serves only to read the duration, so it is freed right after
                    // preparation.
                    mediaPlayer.release()
                    if (player === mediaPlayer) player = null
                    // Integer division drops milliseconds, e.g. 75500 ms gives 75 s, so min 1 and
                    // second 15, shown as "01:15"; minutes of 100 or more print in full.
                    val min = (duration / 1000) / 60
                    val second = (duration / 1000) % 60
                    tv_video_time.text =
                        (when {
                            min < 10 -> {
                                "0$min"
                            }
                            else -> {
                                min.toString()
                            }
                        } + ":" + when {
                            second < 10 -> {
                                "0$second"
                            }
                            else -> {
                                second.toString()
                            }
                        })
                    ll_log_video.visibility = View.VISIBLE
                }
            }
            iv_log.setOnClickListener {
                // The position is the one captured at bind time, not re-read at click time.
                listener?.itemClick(it as ImageView, position, item)
            }
        }
    }
}
