/*
 * Shows training photos in a RecyclerView, with an add cell after them while fewer than two photos
 * exist. Add and delete taps go to a Listener instead of changing the list here. The owner hands
 * the updated list to resetData, which swaps it in and redraws every cell. onCreateViewHolder
 * sizes each cell from the screen width, and Glide loads each photo with one shared crop-and-round
 * option.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.single_coach_module.R

class TrainingImageAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<TrainingImageAdapter.Holder>() {

    /**
     * Receives add and delete taps; while it is null, taps do nothing.
     */
    var listener: Listener? = null

    /**
     * Stores the given list reference rather than a copy, then redraws every cell.
     */
    fun resetData(_list: ArrayList<String>) {
        this.list = _list
        notifyDataSetChanged()
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val iv_img = itemView.findViewById<ImageView>(R.id.iv_img)
        val iv_add = itemView.findViewById<ImageView>(R.id.iv_add)
        val iv_cancel = itemView.findViewById<ImageView>(R.id.iv_cancel)
    }

    /**
     * Built once per adapter: it center-crops each image and then rounds its corners by 8dp.
     */
    val requestOption: RequestOptions = RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(CommonUtil.dp2px(context, 8f))))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_training_img, parent, false)
        val screenWidth = DensityUtil.getScreenWidth(context)
        val layoutParams = itemView.layoutParams
        // Height is the screen width minus 64dp and 14dp, halved, times 1.5; for example, 1080px
        // at 3x density gives (1080 − 192 − 42) / 2 × 1.5 = 634.5, truncated to 634.
        layoutParams.height = ((screenWidth - CommonUtil.dp2px(context, 64f) - CommonUtil.dp2px(context, 14f)) / 2 * 1.5).toInt()
        itemView.layoutParams = layoutParams
        return Holder(itemView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The position just past the last image is the add cell.
        if (position == list.size) {
            // Holders are recycled, so the image, background, icon visibility and click listeners
            // are reset on every bind.
            holder.iv_img.setImageDrawable(null)
            holder.iv_img.setBackgroundResource(R.drawable.shape_gray2_corner_8)
            holder.iv_add.visibility = View.VISIBLE
            holder.iv_cancel.visibility = View.GONE
            holder._itemView.setOnClickListener {
                listener?.addImage()
            }
        } else {
            val s = list[position]
            holder.iv_img.setImageDrawable(null)
            holder.iv_img.setBackgroundResource(R.drawable.shape_gray2_corner_8)
            GlideApp.with(context).load(CommonUtil.getImageUrl(s)).apply(requestOption).placeholder(R.drawable.shape_gray2_corner_8).into(holder.iv_img)
            holder.iv_add.visibility = View.GONE
            holder.iv_cancel.visibility = View.VISIBLE
            // Clears an add-click left over from when this holder showed the add cell.
            holder._itemView.setOnClickListener(null)
            holder.iv_cancel.setOnClickListener {
                // Passes the position captured at bind time.
                listener?.deleteImage(position)
            }
        }
    }

    override fun getItemCount(): Int {
        // 0 images give 1 cell (add), 1 image gives 2 cells (image and add), and 2 or more give 2
        // image cells with no add cell.
        return if (list.size > 1) 2 else list.size + 1
    }

    interface Listener {
        fun addImage()
        fun deleteImage(position: Int)
    }
}
