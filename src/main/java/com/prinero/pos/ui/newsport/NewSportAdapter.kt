/*
 * A RecyclerView adapter that shows a flat list of PosTestBean rows as either header rows or
 * content rows, picked by each bean's type field. setData swaps in a new list and redraws every
 * row. onCreateViewHolder stores the parent's context in mContext, which the content holder then
 * uses for its font, image corner size and image loading. Content rows show a recorded value or an
 * add entry, load a thumbnail from a base URL kept in preferences, open a video route through
 * ARouter when the image is tapped, and pass the bean to the listener when the add area is tapped.
 */
package com.prinero.pos.ui.newsport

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

class NewSportAdapter(var listener: OnAddDataClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned only in onCreateViewHolder, so it stays null until the first holder has been
     * created.
     */
    var mContext: Context? = null
    var dataList: List<PosTestBean> = mutableListOf()

    /**
     * Keeps the caller's list reference as is rather than a copy, then rebinds all rows at once.
     */
    fun setData(list: List<PosTestBean>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        mContext = parent.context
        // Only type 0 gets the header layout; every other value, such as 1 or 2, gets the content
        // layout.
        return if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_newsport_header, null, false)
            HeaderViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_physical_content_img, null, false)
            ContentImgViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The row kind comes straight from each bean, so headers and content rows can be mixed in any
     * order.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            (holder as HeaderViewHolder).bind(dataList[position])
        } else {
            (holder as ContentImgViewHolder).bind(dataList[position])
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_header: TextView = itemView.findViewById(R.id.tv_header)
        var view_split: View = itemView.findViewById(R.id.view_split)
        fun bind(bean: PosTestBean) {
            tv_header.text = bean.title
            // The divider is hidden when optionId is 0 and shown for any other value.
            view_split.visibility = if (bean.optionId == 0) View.GONE else View.VISIBLE
        }
    }

    inner class ContentImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_videoimg: ImageView = itemView.findViewById(R.id.iv_videoimg)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_value: TextView = itemView.findViewById(R.id.tv_value)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var lin_add: LinearLayout = itemView.findViewById(R.id.lin_add)
        var rel_add: RelativeLayout = itemView.findViewById(R.id.rel_add)


        fun bind(bean: PosTestBean) {
            // The font is loaded from assets again on every bind.
            val mTypeface =
                Typeface.createFromAsset(mContext?.assets, "fonts/DINCond-Black.otf")
            tv_value.typeface = mTypeface
            tv_title.text = bean.name
            tv_name.text = bean.title
            // The value is shown once recorded; otherwise the "add" entry is shown instead
            tv_value.visibility =
                if (TextUtils.isEmpty(bean.optionModelValueExtra)) View.GONE else View.VISIBLE
            lin_add.visibility =
                if (TextUtils.isEmpty(bean.optionModelValueExtra)) View.VISIBLE else View.GONE
            tv_value.text = bean.optionModelValueExtra
            // The image URL is the stored base URL plus "video/pos/v1jpg/" plus imgUrl, drawn with
            // a 1dp corner radius converted to pixels.
            ImageLoader.setImageResource(
                SharePreferenceUtil.getVideoUrl() + "video/pos/v1jpg/" + bean.imgUrl,
                GlideRoundTransform(CommonUtil.dp2px(mContext, 1f)), mContext, iv_videoimg
            )
            // Tapping the image opens the video player for this item
            iv_videoimg.setOnClickListener {
                // Unlike the thumbnail, the video path is only "video/pos/" plus videoUrl, with no
                // base URL added here.
                val video = PlayVideoBean(
                    "video/pos/" + bean.videoUrl,
                    bean.name,
                    bean.actionDescription
                )
                val bundle = Bundle()
                bundle.putSerializable("PlayVideoBean", video)
                ARouter.getInstance().build("/pos/video").with(bundle).navigation()
            }
            // The adapter changes no data itself; a new list must come back through setData to
            // show a recorded value.
            rel_add.setOnClickListener {
                listener.callBack(bean)
            }
        }

    }

    interface OnAddDataClickListener {
        fun callBack(bean: PosTestBean)
    }

}
