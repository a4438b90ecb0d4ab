/*
 * Feeds a RecyclerView from a list of PosTestBean, choosing the row layout from each bean's type:
 * 0 gets a text-only row and any other value gets a row with a thumbnail. setData swaps in a new
 * list and redraws every row. Both row kinds show the recorded value when optionModelValueExtra is
 * non-empty and show an add area otherwise. Tapping that area hands the bean to the listener given
 * in the constructor. Thumbnail rows also open the "/pos/video" route with a PlayVideoBean built
 * from the bean.
 */
package com.prinero.pos.ui.physicalfitness

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideRoundTransform
import com.prinero.commonlib.util.ImageLoader
import com.prinero.pos.R
import com.prinero.pos.bean.PlayVideoBean
import com.prinero.pos.bean.PosTestBean

class PhysicalfitnessAdater(var listener: OnAddDataClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, so it is redrawn only when setData runs
     * notifyDataSetChanged.
     */
    var physicalList: List<PosTestBean> = ArrayList()

    /**
     * Set from the parent in onCreateViewHolder and read by both bind methods for assets, dp
     * conversion and image loading, so it is assigned before any bind runs.
     */
    var mContext: Context? = null
    fun setData(list: List<PosTestBean>) {
        this.physicalList = list
        notifyDataSetChanged()
    }

    /**
     * 创建ViewHolder
     * @param parent ViewGroup
     * @param viewType Int
     * @return RecyclerView.ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        // Only 0 selects the text row; every other type, including 3, selects the thumbnail row.
        if (viewType == 0) {
            // With a null parent the layout_* attributes on the item layout's root are not
            // applied.
            return ContentViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_physical_content,
                    null,
                    false
                )
            )
        } else
            return ContentImgViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_physical_content_img,
                    null, false
                )
            )
    }

    /**
     * 返回量级的数据
     * @return Int
     */
    override fun getItemCount(): Int {
        return physicalList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The bean's type field drives layout choice, e.g. type 3 gives a thumbnail row whose
        // button reads "开始测试".
        return physicalList.get(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because onCreateViewHolder creates the holder class that matches the same
        // view type.
        if (holder.getItemViewType() == 0) {
            (holder as ContentViewHolder).bind(physicalList.get(position))
        } else {
            (holder as ContentImgViewHolder).bind(physicalList.get(position))
        }
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_value: TextView = itemView.findViewById(R.id.tv_value)
        var lin_add: LinearLayout = itemView.findViewById(R.id.lin_add)
        var rel_add: RelativeLayout = itemView.findViewById(R.id.rel_add)
        fun bind(bean: PosTestBean) {
            // The font is loaded from assets again on every bind.
            val typeface: Typeface? =
                Typeface.createFromAsset(mContext?.assets, "fonts/DINCond-Black.otf")
            tv_value.setTypeface(typeface)
            tv_title.text = bean.title
            // TextUtils.isEmpty treats null and "" alike; with "12" the value is shown and lin_add
            // hidden, with null or "" the reverse.
            tv_value.visibility = if (TextUtils.isEmpty(bean.optionModelValueExtra)) View.GONE else View.VISIBLE
            lin_add.visibility = if (TextUtils.isEmpty(bean.optionModelValueExtra)) View.VISIBLE else View.GONE
            tv_value.text = bean.optionModelValueExtra
            // Fires whether or not a value already exists, so a recorded entry can be opened
            // again.
            rel_add.setOnClickListener {
                listener.callBack(bean)
            }
        }

    }

    inner class ContentImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_videoimg: ImageView = itemView.findViewById(R.id.iv_videoimg)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_value: TextView = itemView.findViewById(R.id.tv_value)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_add_label: TextView = itemView.findViewById(R.id.tv_add_label)
        var icon_add: TextView = itemView.findViewById(R.id.icon_add)
        var lin_add: LinearLayout = itemView.findViewById(R.id.lin_add)
        var rel_add: RelativeLayout = itemView.findViewById(R.id.rel_add)
        fun bind(bean: PosTestBean) {
            // Type 3 hides the add icon and labels the button "开始测试"; other types show the icon
            // and "录入".
            icon_add.visibility = if (bean.type == 3) View.GONE else View.VISIBLE
            tv_add_label.text = if (bean.type == 3) "开始测试" else "录入"
            val typeface: Typeface? =
                Typeface.createFromAsset(mContext?.assets, "fonts/DINCond-Black.otf")
            tv_value.setTypeface(typeface)

            tv_title.text = bean.title
            tv_name.text = bean.name

            tv_value.visibility = if (TextUtils.isEmpty(bean.optionModelValueExtra)) View.GONE else View.VISIBLE
            lin_add.visibility = if (TextUtils.isEmpty(bean.optionModelValueExtra)) View.VISIBLE else View.GONE
            tv_value.text = bean.optionModelValueExtra
            // URL is the stored base plus "video/pos/v1jpg/" plus imgUrl, e.g. imgUrl "a.jpg"
            // gives base + "video/pos/v1jpg/a.jpg"; corners are rounded by 1dp converted to
            // pixels.
            ImageLoader.setImageResource(
                SharePreferenceUtil.getVideoUrl() + "video/pos/v1jpg/" + bean.imgUrl, GlideRoundTransform(
                    CommonUtil.dp2px(mContext, 1f)
                ), mContext, iv_videoimg
            )
            iv_videoimg.setOnClickListener {
                // The video path gets only the "video/pos/" prefix, without the getVideoUrl base
                // that the thumbnail URL carries.
                val videoBean = PlayVideoBean("video/pos/" + bean.videoUrl, bean.title, bean.actionDescription)
                val bundle=Bundle()
                // The bean is passed under the key "PlayVideoBean" with the navigation to
                // "/pos/video".
                bundle.putSerializable("PlayVideoBean", videoBean)
                ARouter.getInstance().build("/pos/video").with(bundle).navigation()

            }
            rel_add.setOnClickListener {
                listener.callBack(bean)
            }
        }

    }

    /**
     * Called with the row's bean when either row kind's rel_add area is tapped.
     */
    interface OnAddDataClickListener {
        fun callBack(bean: PosTestBean)
    }
}
