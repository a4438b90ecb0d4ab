/*
 * Shows a grid of image and video thumbnails and opens a full-screen preview when one is tapped.
 * Images load straight through Glide. Videos show a frame from ImageLoader, and a short-lived
 * MediaPlayer reads the clip length so the row can show it as mm:ss. On a click, the on-screen
 * rectangle of each item from the first visible row onward is written into its UserViewInfo, and
 * the same list then goes to CustomerGPreviewBuilder. resetData swaps in new list and location
 * arrays and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import android.app.Activity
import android.graphics.Rect
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.previewtool.CustomerGPreviewBuilder
import com.prinero.commonlib.previewtool.PreviewOptionListener
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.single_coach_module.R

class LogImageAdapter(val context: Activity, var list: ArrayList<UserViewInfo>, val mGridLayoutManager: GridLayoutManager, var location: IntArray) :
        RecyclerView.Adapter<LogImageAdapter.ImgHolderView>() {

    /**
     * Centre-crops and rounds corners by 8 dp; frame(0) asks Glide for the frame at time zero when
     * the source is a video, and the placeholder image covers both loading and failure.
     */
    var optionsFrame: RequestOptions = RequestOptions()
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(CommonUtil.dp2px(context, 8f))))
            .frame(0)
            .error(R.mipmap.placeholder)
            .placeholder(R.mipmap.placeholder)
    /**
     * Same crop and corner rounding with no placeholder; image rows add their own grey placeholder
     * when they load.
     */
    val requestOption = RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(CommonUtil.dp2px(context, 8f))))
    var previewOprationListener: PreviewOptionListener? = null
    /**
     * Screen width is read once at construction, so a later rotation or resize does not change row
     * height.
     */
    private var parentW: Int = ScreenUtil.getScreenWidth(context)

    /**
     * The adapter keeps the passed references rather than copies, so later edits to these arrays
     * by the caller show up here.
     */
    fun resetData(_list: ArrayList<UserViewInfo>, _location: IntArray) {
        list = _list
        location = _location
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogImageAdapter.ImgHolderView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_item_logimg1, parent, false)
        val layoutParams: ViewGroup.LayoutParams = view.layoutParams
        // Row height is a third of the screen width after taking away 64 dp and 10 dp; for
        // example, a 1080 px screen where those convert to 192 px and 30 px gives (1080 - 192 -
        // 30) / 3 = 286 px.
        layoutParams.height = (parentW - CommonUtil.dp2px(context, 64f) - CommonUtil.dp2px(context, 10f)) / 3
        view.layoutParams = layoutParams
        return ImgHolderView(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ImgHolderView, position: Int) {
        val item = list[position]
        holder.bind(item, position)
    }

    inner class ImgHolderView(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        var iv_log = itemView.findViewById<ImageView>(R.id.iv_log)
        val ll_log_video = itemView.findViewById<LinearLayout>(R.id.ll_log_video)
        val iv_play = itemView.findViewById<ImageView>(R.id.iv_play)
        val tv_video_time = itemView.findViewById<TextView>(R.id.tv_video_time)
        private var videoPlayer: MediaPlayer? = null

        fun bind(item: UserViewInfo, position: Int) {
            // Holders are recycled, so any player still preparing for the previous item is
            // released before this one is bound.
            videoPlayer?.release()
            videoPlayer = null
            if (item.videoUrl.isNullOrEmpty()) {
                ll_log_video.visibility = View.GONE
                GlideApp.with(context)
                        .load(CommonUtil.getImageUrl(item.url))
                        .apply(requestOption)
                        .placeholder(R.drawable.shape_gray2_corner_8)
                        .into(iv_log)
            } else {
                ImageLoader.setFrameImgResource1(item.videoUrl, context, iv_log)
                val player = MediaPlayer()
                videoPlayer = player
                // A path that does not start with "http" is treated as relative and gets the base
                // URL from SharePreferenceUtil.
                player.setDataSource(if (item.videoUrl!!.startsWith("http")) (item.videoUrl) else SharePreferenceUtil.getImageUrl() + item.videoUrl)
                player.prepareAsync()
                player.setOnPreparedListener {
                    // A rebind replaces videoPlayer, so a late callback from an older player is
                    // ignored and cannot write its time into the wrong row.
                    if (videoPlayer !== player) return@setOnPreparedListener
                    val duration = player.duration
                    // For example, 125000 ms gives time 125, so 2 minutes and 5 seconds, shown as
                    // "02:05"; only values below 10 get a leading zero.
                    val time = duration / 1000
                    val mintue = time / 60
                    val secord = time % 60
                    tv_video_time.text = "${if (mintue < 10) ("0" + mintue) else mintue}" +
                            ":${if (secord < 10) ("0" + secord) else secord}"
                    ll_log_video.visibility = View.VISIBLE
                    // The player is only used to read the duration and is released as soon as the
                    // time is shown.
                    player.release()
                    videoPlayer = null
                }
            }
            _itemView.setOnClickListener {
                // Bounds are recorded just before the preview opens, so they match where the rows
                // are right now.
                computeBoundsBackward(mGridLayoutManager.findFirstVisibleItemPosition())
                //给控件设置坐标
                try {
                    // The preview gets the whole list, with its freshly set bounds, and starts at
                    // the tapped position; any exception here is printed and swallowed, so the tap
                    // does nothing.
                    CustomerGPreviewBuilder.from(context)
                            .setData(list)
                            .setCurrentIndex(position)
                            .setSingleFling(false)
                            .setOnPreviewOprationListener(previewOprationListener)
                            .setType(CustomerGPreviewBuilder.IndicatorType.Number)
                            .start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }


        //传递已经展示的图片的坐标
        fun computeBoundsBackward(firstCompletelyVisiblePos: Int) {
            // Positions past the last visible row have no view, so their Rect stays empty.
            for (i in firstCompletelyVisiblePos until list.size) {
                val view: View? = mGridLayoutManager.findViewByPosition(i)
                val bounds = Rect()
                view?.let {
                    it.findViewById<ImageView>(R.id.iv_log).getGlobalVisibleRect(bounds);
                }
                Log.e("computeBoundsBackward", "computeBoundsBackward: $bounds")
                // Stored on the item itself so the list handed to the preview carries each
                // thumbnail's screen position.
                list[i].setBounds(bounds);

            }
        }
    }


}
