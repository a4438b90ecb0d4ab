/*
 * Shows a list of FileBean entries as square, rounded-corner thumbnails sized from the screen
 * width. Type 0 entries load an image, while every other type loads a video snapshot and probes
 * the video with a short-lived MediaPlayer to show its length as mm:ss. Each holder remembers its
 * bound item, so a late duration callback for a recycled view is ignored. Taps go to the optional
 * Listener, and resetData replaces the whole list and redraws it.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.app.Activity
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
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

import java.util.ArrayList

class TrainingLogAdapter(val context: Activity, var list: ArrayList<FileBean>) :
    RecyclerView.Adapter<TrainingLogAdapter.ImgHolderView>() {
    var listener: Listener? = null

    val requestOption: RequestOptions = RequestOptions().transform(
        MultiTransformation(
            CenterCrop(),
            RoundedCorners(CommonUtil.dp2px(context, 8f))
        )
    )
    private var parentW = ScreenUtil.getScreenWidth(context)

    fun resetData(_list: ArrayList<FileBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgHolderView {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.lt_training_course_send_log_image, parent, false)
        itemView.layoutParams.apply {
            // The tile side is the screen width minus 71dp, divided by 3.2. For example, 1080px at
            // density 3 gives (1080 - 213) / 3.2 = 270.9, which becomes 270px.
            height = ((parentW - CommonUtil.dp2px(context, 71f)) / 3.2f).toInt()
            width = height
        }.run {
            itemView.layoutParams = this
        }
        return ImgHolderView(itemView)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ImgHolderView, position: Int) {
        val bean = list[position]
        holder.bind(bean, position)
    }

    inner class ImgHolderView(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        var iv_log = _itemView.findViewById<ImageView>(R.id.iv_log)
        val ll_log_video = _itemView.findViewById<LinearLayout>(R.id.ll_log_video)
        val iv_play = _itemView.findViewById<ImageView>(R.id.iv_play)
        val tv_video_time = _itemView.findViewById<TextView>(R.id.tv_video_time)
        /**
         * Holds the item this holder was last bound to. The async duration callback compares
         * against it to tell whether the view has since been recycled.
         */
        private var boundItem: FileBean? = null
        fun bind(item: FileBean, position: Int) {
            boundItem = item
            if (item.type == 0) {
                // Image entries hide the duration overlay.
                ll_log_video.visibility = View.GONE
                GlideApp.with(context).load(CommonUtil.getImageUrl(item.url)).apply(requestOption).placeholder(R.drawable.shape_c_8_bg1)
                    .into(iv_log)
            } else {
                Glide.with(context).load(CommonUtil.getVideoSnapShotUrl(item.url)).apply(requestOption).into(iv_log)
                val mediaPlayer = MediaPlayer()
                // Returning true marks the error as handled after the player is released.
                mediaPlayer.setOnErrorListener { mp, _, _ ->
                    mp.release()
                    true
                }
                mediaPlayer.setDataSource(item.url)
                mediaPlayer.prepareAsync()
                // Once prepared, show the video length as mm:ss
                mediaPlayer.setOnPreparedListener {
                    // Converts the duration from milliseconds to whole seconds. The player is
                    // released right away because only the length is needed.
                    var second = mediaPlayer.duration / 1000
                    mediaPlayer.release()
                    // Identity check: if the holder was rebound while preparing, this result
                    // belongs to an older item and is dropped.
                    if (boundItem !== item) return@setOnPreparedListener
                    // For example, 125 seconds gives minute 2 and second 5, so the text is
                    // "02:05". Lengths of 100 minutes or more print without padding.
                    val minute: Int = second / 60
                    second %= 60
                    tv_video_time.text =
                        StringBuilder().append(if (minute < 10) "0$minute" else minute.toString()).append(":")
                            .append(if (second < 10) "0$second" else second.toString()).toString()
                    ll_log_video.visibility = View.VISIBLE
                }
            }
            // The position is captured at bind time, not read at click time.
            _itemView.setOnClickListener {
                listener?.let { it.itemClick(position, iv_log, item) }
            }
        }
    }

    interface Listener {
        fun itemClick(position: Int, v: ImageView, bean: FileBean)
    }
}
