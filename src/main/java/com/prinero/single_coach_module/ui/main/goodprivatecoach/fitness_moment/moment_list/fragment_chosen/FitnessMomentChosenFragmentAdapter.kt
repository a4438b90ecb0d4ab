/*
 * Binds a list of fitness moment beans into cards for a two-column RecyclerView, each card half
 * the screen width less margins. Image covers take their height from a size encoded in the cover
 * url, capped at 1.5 times the width. Video covers get a square snapshot and a play icon. Each
 * bind also sets the top tag, author avatar and name, certification mark, like count and like
 * icon, and passes like and card taps with the row position to the listener. resetData swaps the
 * whole list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragment_chosen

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

class FitnessMomentChosenFragmentAdapter(
    val context: Context,
    var list: ArrayList<FitnessMomentBean>
) : RecyclerView.Adapter<FitnessMomentChosenFragmentAdapter.Holder>() {
    /**
     * Computed once at construction, and the context must be an Activity because getWindowWidth
     * casts it. Example: a 1080 px screen at density 3 makes 36 dp = 108 px, so the width is (1080
     * - 108) / 2 = 486 px.
     */
    private var itemWidth: Int = ((getWindowWidth() - CommonUtil.dp2px(context, 36f)) / 2)
    var listener: Listener? = null
    /**
     * Keeps a reference to the passed list rather than a copy, then redraws all rows.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        this.list = _list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_fitness_chosen_moment,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = this.list[position]
        val cover = item.coverFile
        // Without a cover, the card shows the placeholder and hides both the play icon and the
        // count badge.
        if (cover == null) {
            holder.iv_cover.setImageResource(R.mipmap.placeholder)
            holder.iv_video_play.visibility = View.GONE
            holder.tv_pic_num.visibility = View.INVISIBLE
        } else {
            // Any type other than 1, including null, is handled as an image.
            if (cover.type == null || cover.type != 1) {
                val widthAndHeight = getWidthAndHeight(CommonUtil.getImageUrl(cover.url))
                if (widthAndHeight[0] > 0 && widthAndHeight[1] > 0) {
                    val params = holder.iv_cover.layoutParams
                    params.width = itemWidth
                    // Integer math keeps the image's ratio. With width 486 and a 400x800 image
                    // this gives 972, which the cap below cuts to 486 * 1.5 = 729.
                    var height = itemWidth * widthAndHeight[1] / widthAndHeight[0]
                    if (height > (itemWidth * 1.5)) {
                        height = (itemWidth * 1.5).toInt()
                    }
                    params.height = height
                    holder.iv_cover.layoutParams = params
                } else {
                    // The size could not be read from the url, so the cover falls back to a
                    // square.
                    val params = holder.iv_cover.layoutParams
                    params.width = itemWidth
                    params.height = itemWidth
                    holder.iv_cover.layoutParams = params
                }
                ImageLoader.setImage(context, cover.url, holder.iv_cover)
                holder.iv_video_play.visibility = View.GONE
            } else {
                val params = holder.iv_cover.layoutParams
                params.width = itemWidth
                params.height = itemWidth
                holder.iv_cover.layoutParams = params
                // The snapshot url gets ",w_" plus the item width in pixels appended.
                ImageLoader.setImage(
                    context,
                    CommonUtil.getVideoSnapShotUrl(cover.url) + ",w_" + itemWidth,
                    holder.iv_cover
                )
                holder.iv_video_play.visibility = View.VISIBLE
                holder.tv_pic_num.visibility = View.INVISIBLE
            }


            // The count badge shows only for more than one file, so 3 files show "3张".
            if (item.fileList != null) {
                if (item.fileList!!.size > 1) {
                    holder.tv_pic_num.text = "${item.fileList!!.size}张"
                    holder.tv_pic_num.visibility = View.VISIBLE
                } else {
                    holder.tv_pic_num.visibility = View.INVISIBLE
                }
            } else {
                holder.tv_pic_num.visibility = View.INVISIBLE
            }
        }
        // Only isUp equal to 1 shows the top tag.
        if (item.isUp == 1) {
            holder.tv_tips_top.visibility = View.VISIBLE
        } else {
            holder.tv_tips_top.visibility = View.GONE
        }

        holder.tv_content.text = item.content
        ImageLoader.setAvatar(
            context,
            item.headUrl,
            holder.iv_contributor,
            ""
        )
        holder.tv_contributor.text = item.name
        // A null like count shows as 0.
        holder.tv_like_num.text = "${item.likeCount ?: 0}"
        // -1 hides the mark and 0 or 1 pick the blue or yellow badge. Other values leave the view
        // unchanged.
        when (item.identType) {
            -1 -> {
                holder.iv_certification.visibility = View.INVISIBLE
            }
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
        }
        // hasLike is nullable, and only true picks the liked icon.
        if (item.hasLike == true) {
            holder.iv_like.setImageResource(R.drawable.ic_moment_list_good)
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_moment_list_not_good)
        }
        // Both taps report the position captured when this row was bound.
        holder.iv_like.setOnClickListener { listener?.likesClick(it, position) }
        holder._itemView.setOnClickListener { listener?.itemClick(it, position) }
    }



    // Reads the image size encoded in the url as "..._w<width>_h<height>.<ext>"; {0, 0} if absent
    private fun getWidthAndHeight(url: String): IntArray {
        val data = intArrayOf(0, 0)
        try {
            // The last piece after "_w" is used, so an earlier "_w" in the path does not matter.
            // Example: "pic_w300_h400.jpg" leaves "300_h400.jpg", which splits into "300" and
            // "400.jpg" and gives {300, 400}.
            val widthRow = url.split("_w")
            if (widthRow.size > 1) {
                val heightRow = widthRow[widthRow.size - 1].split("_h")
                if (heightRow.size > 1) {
                    data[0] = heightRow[0].toInt()
                    data[1] = heightRow[1].split(".")[0].toInt()
                }
            }
        } catch (e: Exception) {
            // malformed size part: keep {0, 0}
        }
        return data
    }

    /**
     * Returns the full display width in pixels, read through the Activity's window manager.
     */
    private fun getWindowWidth(): Int {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }


    /**
     * Looks up every card view once per holder so that rebinding reuses them.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
        val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        val iv_contributor =
            itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_contributor)
        val iv_certification = itemView.findViewById<ImageView>(R.id.iv_certification)
        val tv_like_num = itemView.findViewById<TextView>(R.id.tv_like_num)
        val iv_like = itemView.findViewById<ImageView>(R.id.iv_like)
        val tv_contributor = itemView.findViewById<TextView>(R.id.tv_contributor)
        val iv_video_play = itemView.findViewById<ImageView>(R.id.iv_video_play)
        val tv_pic_num = itemView.findViewById<TextView>(R.id.tv_pic_num)
        val tv_tips_top = itemView.findViewById<TextView>(R.id.tv_tips_top)

    }

    /**
     * Implemented by the host screen to handle taps, which receive the tapped view and the row
     * position.
     */
    interface Listener {
        fun likesClick(v: View, position: Int)
        fun imageClick(v: View, position: Int)
        fun itemClick(v: View, pos: Int)
    }
}
