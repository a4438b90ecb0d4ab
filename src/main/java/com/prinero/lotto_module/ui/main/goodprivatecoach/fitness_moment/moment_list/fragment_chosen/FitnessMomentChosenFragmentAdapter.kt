/*
 * Binds a list of fitness-moment beans to cards for a RecyclerView. Each card shows a cover, a
 * picture count, a pinned tag, the author, a like count and state, and a certification badge. The
 * card width is worked out once from the window width, and every cover is sized against it: image
 * covers follow the size encoded in their URL, and video covers are square. Taps on the like icon
 * and on the whole card go to the optional listener with the bound position. resetData swaps the
 * list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragment_chosen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

class FitnessMomentChosenFragmentAdapter(val context: Context, var list: ArrayList<FitnessMomentBean>) :
    RecyclerView.Adapter<FitnessMomentChosenFragmentAdapter.Holder>() {
    /**
     * Cover width in pixels, set once in init and never recomputed. For example, a 1080px window
     * at density 3 gives (1080 - 108) / 2 = 486.
     */
    private var itemWidth = 0

    /**
     * Each callback receives the tapped view and the adapter position captured when the row was
     * bound.
     */
    interface Listener {
        fun likesClick(v: View, position: Int)
        fun itemClick(v: View, pos: Int)
        fun imageClick(v: View, position: Int)
    }

    /**
     * Keeps the given list by reference. notifyDataSetChanged rebinds every row, so cover heights
     * are recomputed for the new data.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        list = _list
        notifyDataSetChanged()
    }

    var listener: FitnessMomentChosenFragmentAdapter.Listener? = null

    init {
        // getWindowWidth casts context to Activity, so building this adapter with any other
        // Context throws ClassCastException.
        itemWidth = (getWindowWidth() - CommonUtil.dp2px(context, 1 * 36F)) / 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lt_item_fitness_chosen_moment, parent, false)
        return Holder(view)
    }

    override fun getItemCount() = list.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val iv_contributor: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_contributor)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
        val tv_like_num: TextView = itemView.findViewById(R.id.tv_like_num)
        val iv_like: ImageView = itemView.findViewById(R.id.iv_like)
        val tv_contributor: TextView = itemView.findViewById(R.id.tv_contributor)

        val iv_video_play = itemView.findViewById<ImageView>(R.id.iv_video_play)
        val tv_pic_num = itemView.findViewById<TextView>(R.id.tv_pic_num)
        val tv_tips_top = itemView.findViewById<TextView>(R.id.tv_tips_top)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list.get(position)

        // With no cover, the placeholder is shown and both overlays are hidden; fileList is not
        // consulted in this branch.
        if (bean.coverFile == null) {
            holder.iv_cover.setImageResource(R.mipmap.placeholder)
            holder.iv_video_play.visibility = View.GONE
            holder.tv_pic_num.visibility = View.INVISIBLE
        } else {
            // A type of exactly 1 is handled as a video; null and every other value are handled as
            // an image.
            if (bean.coverFile!!.type == null || bean.coverFile!!.type != 1) {
                val url = CommonUtil.getImageUrl(bean.coverFile!!.url)
                val whArr = getWidthAndHeight(url)
                // Keeps the aspect ratio using integer math, capped at 1.5 times the width. With
                // itemWidth 486, a w800_h1200 image gives 1200 * 486 / 800 = 729, which is the cap
                // itself. A w800_h1600 image gives 972 and is cut to 729.
                if (whArr[0] > 0 && whArr[1] > 0) {
                    val coverImg = holder.iv_cover.layoutParams
                    coverImg!!.width = itemWidth
                    val wh = (whArr[1] * itemWidth / whArr[0])

                    if (wh > itemWidth * 1.5) {
                        coverImg!!.height = (itemWidth * 1.5).toInt()
                    } else {
                        coverImg!!.height = wh
                    }
                    holder.iv_cover.layoutParams = coverImg
                } else {
                    // The URL carried no usable size, so the cover falls back to a square.
                    val coverImg = holder.iv_cover.layoutParams
                    coverImg!!.width = itemWidth
                    coverImg!!.height = itemWidth
                    holder.iv_cover.layoutParams = coverImg
                }
                ImageLoader.setImage(context, bean.coverFile!!.url, holder.iv_cover)
                holder.iv_video_play.visibility = View.GONE
            } else {
                // Video covers are always square, and the snapshot URL gets ",w_" plus the card
                // width appended.
                val coverImg = holder.iv_cover.layoutParams
                coverImg!!.width = itemWidth
                coverImg!!.height = itemWidth
                holder.iv_cover.layoutParams = coverImg
                ImageLoader.setImage(
                        context,
                        CommonUtil.getVideoSnapShotUrl(bean.coverFile!!.url) + ",w_" + itemWidth,
                        holder.iv_cover
                )
                holder.iv_video_play.visibility = View.VISIBLE
                holder.tv_pic_num.visibility = View.INVISIBLE
            }

            // Runs for both cover kinds, so a video with more than one file shows the count again
            // after it was hidden above. Two or more files give text such as "3张".
            if (bean.fileList != null && bean.fileList!!.size > 1) {
                holder.tv_pic_num.text = bean.fileList!!.size.toString() + "张"
                holder.tv_pic_num.visibility = View.VISIBLE
            } else {
                holder.tv_pic_num.visibility = View.INVISIBLE
            }
        }


        // Only isUp == 1 shows the pinned tag; null or any other value hides it.
        if (bean.isUp != null && bean.isUp == 1) {
            holder.tv_tips_top.visibility = View.VISIBLE
        } else {
            holder.tv_tips_top.visibility = View.GONE
        }

        holder.tv_content.text = bean.content
        ImageLoader.setAvatar(context, bean.headUrl, holder.iv_contributor, "")
        holder.tv_contributor.text = bean.name
        holder.tv_like_num.text = (bean.likeCount
                ?: 0).toString()

        // An identType outside -1, 0 and 1, including null, leaves the badge as a recycled view
        // last set it.
        when (bean.identType) {
            -1 -> {
                holder.iv_certification.visibility = View.INVISIBLE
            }
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
        }

        if (bean.hasLike == true) {
            holder.iv_like.setImageResource(R.drawable.ic_moment_list_good)
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_moment_list_not_good)
        }

        // The lambdas capture the position at bind time. When no listener is set, the tap does
        // nothing.
        holder.iv_like.setOnClickListener({ v ->
            listener?.likesClick(v, position);
        })

        holder._itemView.setOnClickListener({ v ->
            listener?.itemClick(v, position);
        })
    }

    // Parses width and height from a URL of the form ..._w<width>_h<height>.<ext>
    private fun getWidthAndHeight(s: String): IntArray {
        // Takes the text after the last "_w" and splits it on "_h". For "a_w800_h1200.jpg" this
        // gives "800_h1200.jpg", then ["800", "1200.jpg"], then [800, 1200]. Any parse failure
        // stops early and keeps the zeros, so the result may be [800, 0]; callers treat any zero
        // as an unknown size.
        var intArray = intArrayOf(0, 0)
        try {
            val split = s.split("_w")
            if (split.size > 1) {
                val split1 = split[split.size - 1].split("_h")
                if (split1.size > 1) {
                    intArray[0] = split1[0].toInt()
                    intArray[1] = split1[1].split(".")[0].toInt()
                }
            }
        } catch (e: Exception) {

        }
        return intArray
    }

    private fun getWindowWidth(): Int {
        /*
        * 获取屏幕宽度
        * */
        val dm = DisplayMetrics()
        // Reads the pixel width of the Activity's default display.
        val wm = (context as Activity).windowManager
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }
}
