/*
 * Binds fitness moment entries into fixed-width cards for a two-column RecyclerView. Each bind
 * sizes the cover from the entry: square for videos, and for images a height scaled from the size
 * encoded in the image URL, capped at one and a half widths. Glide loads every cover with shared
 * options that crop it and round only its top corners. Taps on the card or the like icon go, with
 * the bound position, to an optional Listener.
 */
package com.prinero.single_coach_module.ui.main.dynamic.ui3.home_moment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HomeMomentFragmentAdapter (val context: Context, var list: ArrayList<FitnessMomentBean>) :
    RecyclerView.Adapter<HomeMomentFragmentAdapter.Holder>() {

    /**
     * Two columns share the screen width less 40dp; e.g. 1080px wide at 3x density leaves 960, so
     * each item is 480px. This needs context to be an Activity, see getWindowWidth.
     */
    private var itemWidth = (getWindowWidth() - CommonUtil.dp2px(context, 40f)) / 2
    private var dp_8 = CommonUtil.dp2px(context, 8f)
    private var requestOptions: RequestOptions

    /**
     * Replaces the list reference, then rebinds every row.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        list = _list
        notifyDataSetChanged()
    }

    /**
     * Runs after itemWidth and dp_8 are set, since Kotlin initializes properties and init blocks
     * in declaration order; dp_8 is the radius for the top corners.
     */
    init {
        requestOptions = RequestOptions()
            .error(R.mipmap.placeholder)
            .transform(
                MultiTransformation(CenterCrop(), RoundedCornersTransformation(
                    dp_8,
                    0,
                    RoundedCornersTransformation.CornerType.TOP
                )))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_good_moment, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        // With no cover, the placeholder loads through the same options and both overlays are
        // hidden.
        if (bean.coverFile == null) {
            Glide.with(context).load(R.mipmap.placeholder).apply(requestOptions).into(holder.iv_cover)
            holder.iv_video_play.visibility = View.GONE
            holder.tv_pic_num.visibility = View.INVISIBLE
        } else {

            // Type 1 is shown as a video: a square cover from a snapshot URL with ",w_" and the
            // item width appended.
            if (bean.coverFile!!.type != null && bean.coverFile!!.type == 1) {//视频
                val lp = holder.iv_cover.layoutParams
                lp.width = itemWidth
                lp.height = itemWidth
                holder.iv_cover.layoutParams=lp
                val videoSnapShotUrl = CommonUtil.getVideoSnapShotUrl(bean.coverFile!!.url) + ",w_" + itemWidth
                Glide.with(context).load(videoSnapShotUrl).apply(requestOptions).into(holder.iv_cover)
                holder.iv_video_play.visibility = View.VISIBLE
                holder.tv_pic_num.visibility = View.INVISIBLE


            } else {//图片 根据图片的比例来显示图片的宽高
                val url : String = CommonUtil.getImageUrl(bean.coverFile!!.url)


                val wh = getWidthAndHeight(url)

                // Example: a URL ending _w640_h480.jpg with itemWidth 480 gives h = 480*480/640 =
                // 360; a 400x1000 image gives 1200, capped to 720. A size that could not be parsed
                // falls back to a square.
                if (wh[0] > 0 && wh[1] > 0) {
                    val lp = holder.iv_cover.layoutParams
                    lp.width = itemWidth
                    val h = wh[1] * itemWidth / wh[0]
                    lp.height = if (h > itemWidth * 1.5) (itemWidth * 1.5).toInt() else h
                    holder.iv_cover.layoutParams=lp
                } else {
                    val lp = holder.iv_cover.layoutParams
                    lp.width = itemWidth
                    lp.height = itemWidth
                    holder.iv_cover.layoutParams=lp
                }

                Glide.with(context).load(url).apply(requestOptions).into(holder.iv_cover)
                holder.iv_video_play.visibility = View.GONE
            }

            //如果有多张，显示图片数量。
            if (bean.fileList != null && bean.fileList!!.size > 1) {
                holder.tv_pic_num.text = "" + bean.fileList!!.size + "张"
                holder.tv_pic_num.visibility = View.VISIBLE
            } else {
                holder.tv_pic_num.visibility = View.INVISIBLE
            }
        }

        //是否显示置顶
        if (bean.isUp != null && bean.isUp == 1) {
            holder.tv_tips_top.visibility = View.VISIBLE
        } else {
            holder.tv_tips_top.visibility = View.GONE
        }
        holder.tv_content.text = bean.content
        holder.tv_content.visibility = if (TextUtils.isEmpty(bean.content)) View.GONE else View.VISIBLE

        // Only the last two characters of a longer name go to setAvatar as its text, e.g. a
        // four-letter name passes its final two; a null name passes an empty string.
        var name = bean.name
        if (!TextUtils.isEmpty(bean.name) && bean.name!!.length > 2) {
            name = bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)
        }

        ImageLoader.setAvatar(context, bean.headUrl, holder.iv_contributor, name ?: "")
        holder.tv_contributor.text = bean.name
        // A missing like count shows as 0.
        holder.tv_like_num.text = (if(bean.likeCount == null) 0 else bean.likeCount).toString()
        // -1 hides the badge, and 0 and 1 pick the blue or yellow mark; any other value, including
        // null, leaves whatever the recycled view last showed.
        if (bean.identType != null && bean.identType == -1) {
            holder.iv_certification.visibility = View.INVISIBLE
        } else if (bean.identType != null && bean.identType == 0) {
            holder.iv_certification.visibility = View.VISIBLE
            holder.iv_certification.setImageResource(R.mipmap.mark_blue)
        } else if (bean.identType != null && bean.identType == 1) {
            holder.iv_certification.visibility = View.VISIBLE
            holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
        }
        if (bean.hasLike == true) {
            holder.iv_like.setImageResource(R.drawable.ic_moment_list_good)
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_svg_heart)
        }
        // Both listeners capture the position at bind time and do nothing while no Listener is
        // set.
        holder.iv_like.setOnClickListener { v ->
            listener?.likesClick(v, position)
        }
        holder._itemView.setOnClickListener { v -> listener?.itemClick(v, position) }
    }

    /**
     * Reads the size from the last _w segment: split on _h, the first part is the width and the
     * text before the first dot is the height. It returns {0,0} when either marker is absent or a
     * part is not a number, since the exception is swallowed.
     */
    private fun getWidthAndHeight(url: String): IntArray {
        val wh = intArrayOf(0, 0)
        try {
            val suffixs = url.split("_w")
            if (suffixs.size > 1) {
                val whstr = suffixs[suffixs.size - 1].split("_h")
                if (whstr.size > 1) {

                    wh[0] = whstr[0].toInt()
                    wh[1] = whstr[1].split(".")[0].toInt()
                }
            }


        } catch (e: Exception) {

        }
        return wh
    }

    /**
     * Casting context to Activity throws ClassCastException for any other Context, and this runs
     * while the adapter is being constructed.
     */
    private fun getWindowWidth(): Int {
        val metrics = DisplayMetrics()
        val window = (context as Activity).windowManager
        window.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }


    /**
     * Looks up the views of item_good_moment once per holder, so binding does not repeat the
     * lookups.
     */
    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val iv_cover: ImageView
        val tv_content: TextView
        val iv_contributor: ImageOrTxtCircleView
        val iv_certification: ImageView
        val tv_like_num: TextView
        val iv_like: ImageView
        val tv_contributor: TextView
        val iv_video_play: ImageView
        val tv_pic_num: TextView
        val tv_tips_top: TextView

        init {
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_content = itemView.findViewById(R.id.tv_content)
            iv_contributor = itemView.findViewById(R.id.iv_contributor)
            iv_certification = itemView.findViewById(R.id.iv_certification)
            tv_like_num = itemView.findViewById(R.id.tv_like_num)
            iv_like = itemView.findViewById(R.id.iv_like)
            tv_contributor = itemView.findViewById(R.id.tv_contributor)
            iv_video_play = itemView.findViewById(R.id.iv_video_play)
            tv_pic_num = itemView.findViewById(R.id.tv_pic_num)
            tv_tips_top = itemView.findViewById(R.id.tv_tips_top)

        }
    }

    private var listener : Listener? = null

    fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }


    /**
     * Callbacks receive the clicked view and the adapter position captured when the row was bound.
     */
    interface Listener {
        fun itemClick(v: View, pos: Int)
        fun imageClick(v: View, position: Int)
        fun likesClick(v: View, position: Int)
    }
}
