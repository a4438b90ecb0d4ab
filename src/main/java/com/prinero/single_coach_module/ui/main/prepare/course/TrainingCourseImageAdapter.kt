/*
 * Shows a training card's image URLs in a RecyclerView, at most two of them. Each tile's height is
 * fixed from the screen width when its holder is created. Images load through Glide with one
 * shared crop-and-round option, and resetData swaps in a new list.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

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

/**
 * 训练卡片的图片部分适配器
 */
class TrainingCourseImageAdapter(val context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<TrainingCourseImageAdapter.Holder>() {
    /**
     * Built once and reused for every bind. The image is centre-cropped first, and 8dp rounded
     * corners are then applied to the cropped result.
     */
    val requestOption = RequestOptions()
        .transform(MultiTransformation(CenterCrop(),
            RoundedCorners(CommonUtil.dp2px(context, 8f))))

    fun resetData(_list: ArrayList<String>){
        // Replaces the list reference instead of copying it, then rebinds every row.
        list=_list
        notifyDataSetChanged()
    }
    class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val iv_img = _itemView.findViewById<ImageView>(R.id.iv_img);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_training_course_img, parent, false)
        val screenWidth = DensityUtil.getScreenWidth(context)
        val layoutParams = inflate.layoutParams
        // The height is 1.5 times half the width left after subtracting 64dp and 14dp. Example: a
        // width of 1080 with dp2px giving 192 and 42 leaves 846. Half of that is 423, so the
        // height is 634.
        layoutParams.height = ((screenWidth - CommonUtil.dp2px(context, 64f) - CommonUtil.dp2px(context, 14f)) / 2 * 1.5).toInt()
        inflate.layoutParams = layoutParams

        return Holder(inflate)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val s = list[position]
        // Clearing the drawable keeps a recycled holder from showing its previous image while the
        // new one loads.
        holder.iv_img.setImageDrawable(null)
        holder.iv_img.setBackgroundResource(R.drawable.shape_gray2_corner_8)
        GlideApp.with(context)
                .load(CommonUtil.getImageUrl(s))
                .apply(requestOption)
                .placeholder(R.drawable.shape_gray2_corner_8)
                .into(holder.iv_img)
    }

    override fun getItemCount(): Int {
        // Caps the count at two. A list of 0 gives 0, 1 gives 1, and 5 gives 2.
        return if (list.size>1) 2 else list.size
    }
}
