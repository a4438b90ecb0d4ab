/*
 * Shows a grid of photo and video thumbnails from a list of UserViewInfo and opens a full-screen
 * preview when one is tapped. Each new holder stores the parent's context and GridLayoutManager in
 * adapter fields, which bind and the click handler read later, so the RecyclerView must use a
 * GridLayoutManager. For a video item, bind creates a MediaPlayer only to read the clip length and
 * show it as mm:ss. On tap, the on-screen rectangle of each thumbnail from the first visible
 * position onward is written back into the data items, and then the list is passed to
 * CustomerGPreviewBuilder.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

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
import com.prinero.lotto_module.R

class TrainRecordImgAdapter(
    activity: Activity,
    dataList: List<UserViewInfo>,
    previewOprationListener: PreviewOptionListener
) : RecyclerView.Adapter<TrainRecordImgAdapter.ImgViewHolder>() {

    var mContext: Context? = null

    var dataList: List<UserViewInfo>? = dataList

    var activity: Activity? = activity

    var previewOprationListener: PreviewOptionListener? = previewOprationListener

    var mGridLayoutManager: GridLayoutManager? = null

    var mediaPlayer:MediaPlayer? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImgViewHolder {
        mContext = parent.context
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_trainrecordimg, parent, false)
        // The cast throws if the RecyclerView has a different layout manager, and the preview
        // click handler depends on this field not being null.
        mGridLayoutManager =   (parent as RecyclerView).layoutManager as GridLayoutManager?
        return ImgViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give zero items.
        return if (dataList.isNullOrEmpty()) 0 else dataList!!.size
    }

    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        dataList?.get(position)?.let { holder.bind(it) }
    }

    inner class ImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_log = itemView.findViewById(R.id.iv_log) as ImageView
        var iv_play = itemView.findViewById(R.id.iv_play) as ImageView
        var fl_preview = itemView.findViewById(R.id.fl_preview) as FrameLayout
        var lin_video_time = itemView.findViewById(R.id.lin_video_time) as LinearLayout
        var tv_vidotime = itemView.findViewById(R.id.tv_vidotime) as TextView
        fun bind(item: UserViewInfo) {

            if (item.videoUrl.isNullOrEmpty()){
                lin_video_time.visibility = View.GONE
                ImageLoader.setImageResource(item.url, mContext, iv_log)
            }else{
                ImageLoader.setFrameImgResource(item.videoUrl , mContext, iv_log)
                val player = MediaPlayer()
                mediaPlayer = player
                // A value starting with "http" is used as it is, and any other path is prefixed
                // with SharePreferenceUtil.getImageUrl().
                player.setDataSource(if(item.videoUrl!!.startsWith("http")){item.videoUrl}else{SharePreferenceUtil.getImageUrl() + item.videoUrl})
                player.prepareAsync()
                player.setOnPreparedListener { it ->
                    var time = it.getDuration()/1000
                    var mm = time/60
                    var ss = time%60
                    tv_vidotime.setText("${if (mm<10) "0" + mm else mm}:${if (ss<10) "0" + ss else ss}")
                    lin_video_time.visibility = View.VISIBLE
                    it.release()
                }

            }

            fl_preview.setOnClickListener {
                // The bounds are recomputed just before the preview opens, so they match the
                // current scroll position.
                computeBoundsBackward(mGridLayoutManager!!.findFirstVisibleItemPosition())
                try {
                    dataList?.let { list ->
                        val intent = Intent()
                        intent.putExtra("shareflag", true)
                        // The index passed below is the holder's own position property, read when
                        // the click happens, not when the item was bound.
                        CustomerGPreviewBuilder.from(activity!!, intent)
                            .setData(list)
                            .setCurrentIndex(position)
                            .setSingleFling(true)
                            .setOnPreviewOprationListener(previewOprationListener)
                            .setType(CustomerGPreviewBuilder.IndicatorType.Number)
                            .start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 计算可见项中imageView的范围，保存到对应数据中
         */
        private fun computeBoundsBackward(firstCompletelyVisiblePos: Int) {
            val count: Int = dataList!!.size
            for (index in firstCompletelyVisiblePos until count) {
                // A position that is not laid out has no view, so its item gets an empty all-zero
                // Rect instead of keeping earlier bounds.
                val itemView = mGridLayoutManager!!.findViewByPosition(index)
                val bounds = Rect()
                itemView?.let {
                    val thumbView =itemView!!.findViewById(R.id.iv_log) as ImageView
                    thumbView?.getGlobalVisibleRect(bounds)
                }
                dataList!![index].setBounds(bounds)
            }
        }

    }
}
