/*
 * Shows training-log images and videos as grid thumbnails whose row height is a third of the
 * screen width minus margins. Each row loads a center-cropped, rounded thumbnail with Glide. For
 * videos it loads a snapshot URL and also prepares a MediaPlayer only to read the length, which is
 * shown as mm:ss. Taps go to the optional listener with the position, the image view and the item,
 * and resetData swaps the list and redraws all rows.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.app.Activity
import android.graphics.Bitmap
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

class TrainingLogImageAdapter(val context: Activity, var list: ArrayList<FileBean>) :
    RecyclerView.Adapter<TrainingLogImageAdapter.ImgHolderView>() {
    /**
     * Optional, so while it is null, taps on rows do nothing.
     */
    var listener: Listener? = null
    /**
     * Used for both images and video snapshots: a center crop, then corners rounded by 8dp.
     */
    val requestOption = RequestOptions()
        .transform(
            MultiTransformation<Bitmap>(
                CenterCrop(),
                RoundedCorners(CommonUtil.dp2px(context, 8f))
            )
        )
    /**
     * The screen width is read once when the adapter is built, and row heights use it rather than
     * the parent's measured width.
     */
    private var parentW = ScreenUtil.getScreenWidth(context)

    fun resetData(_list: ArrayList<FileBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgHolderView {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_training_course_send_log_image, parent, false)
        val layoutParams = itemView.layoutParams
        // Height is (screen width − 64dp − 10dp) / 3. For example, if the two margins convert to
        // 192px and 30px on a 1080px-wide screen, the height is (1080 − 192 − 30) / 3 = 286px.
        layoutParams.height =
            (parentW - CommonUtil.dp2px(context, 64f) - CommonUtil.dp2px(
                context,
                10f
            )) / 3
        itemView.layoutParams = layoutParams

        return ImgHolderView(itemView)
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun onBindViewHolder(holder: ImgHolderView, position: Int) {
        val item = list[position]
        holder.bind(item, position)
    }

    inner class ImgHolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        var iv_log = _itemView.findViewById<ImageView>(R.id.iv_log)
        val ll_log_video = _itemView.findViewById<LinearLayout>(R.id.ll_log_video)
        val iv_play = _itemView.findViewById<ImageView>(R.id.iv_play)
        val tv_video_time = _itemView.findViewById<TextView>(R.id.tv_video_time)
        fun bind(item: FileBean, position: Int) {
            // type 0 is shown as an image, and any other value takes the video branch.
            if (item.type == 0) {
                // Hides the duration overlay, because a recycled row may have shown it for a
                // video.
                ll_log_video.visibility = View.GONE
                GlideApp.with(context)
                    .load(CommonUtil.getImageUrl(item.url))
                    .apply(requestOption)
                    .placeholder(R.drawable.shape_c_8_bg1)
                    .into(iv_log)
            } else {
                Glide.with(context)
                    .load(CommonUtil.getVideoSnapShotUrl(item.url))
                    .apply(requestOption)
                    .into(iv_log)
                // Creates a new player on each bind only to read the duration, and releases it
                // inside the prepared callback.
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(item.url)
                mediaPlayer.prepareAsync()
                mediaPlayer.setOnPreparedListener {
                    // The duration is in milliseconds and becomes whole seconds, so 125400 ms
                    // gives 125 s, shown as "02:05". Minutes are not capped, so 100 minutes shows
                    // "100:00".
                    val duration = mediaPlayer.duration / 1000
                    mediaPlayer.release()
                    val minute = duration / 60
                    val second = duration % 60
                    val dor_m = if (minute < 10) "0$minute" else minute.toString()
                    val dor_s = if (second < 10) "0$second" else second.toString()
                    tv_video_time.text = "${dor_m}:${dor_s}"
                    // The overlay becomes visible only after preparation completes, so the time
                    // appears after the thumbnail.
                    ll_log_video.visibility = View.VISIBLE
                }
            }

            // The listener receives the position captured when the row was bound.
            _itemView.setOnClickListener {
                listener?.itemClick(position, iv_log, item)
            }
        }
    }


    interface Listener {
        fun itemClick(position: Int, v: ImageView, bean: FileBean)
    }


}
