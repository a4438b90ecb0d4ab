/*
 * Binds each SportTestBean of one group to a row showing a thumbnail, name, title, a value or an
 * add prompt, and for type 4 a weight. Tapping the thumbnail routes to "/pos/video" with a
 * PlayVideoBean. Tapping right_click reports bigGroupPos, groupPos and the row position through
 * onClickEditNumListener. Both group indices are fixed per instance, so SpotTestListAdapter builds
 * one adapter per group. The listener must be assigned before the first bind, and update replaces
 * the list and redraws every row.
 */
package com.prinero.pos.ui.sport.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideRoundTransform
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.pos.R
import com.prinero.pos.bean.PlayVideoBean
import com.prinero.pos.bean.SportTestGroup

class SportTestAdapter(
    private val context: Context,
    private val bigGroupPos: Int,
    private val groupPos: Int,
    private var sportTestBeans: List<SportTestGroup.SportTestBean>?
) : RecyclerView.Adapter<SportTestAdapter.ViewHolder>() {
    /**
     * Read in every onBindViewHolder, so binding before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClickEditNumListener: OnClickEditNumListener

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ll_data: LinearLayout = itemView.findViewById(R.id.ll_data)
        var ll_add: LinearLayout = itemView.findViewById(R.id.ll_add)
        var ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
        var iv_video: ImageView = itemView.findViewById(R.id.iv_video)
        var right_click: LinearLayout = itemView.findViewById(R.id.right_click)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_num: TextView = itemView.findViewById(R.id.tv_num)
        var tv_danwei: TextView = itemView.findViewById(R.id.tv_danwei)
        var tv_weight: TextView = itemView.findViewById(R.id.tv_weight)

        /**
         * Holders are recycled, so every visible state (texts, visibilities, listeners) is set
         * here on each bind rather than left from the previous item.
         */
        fun bindView(
            context: Context,
            sportTestBean: SportTestGroup.SportTestBean,
            bigGroupPos: Int,
            groupPos: Int,
            position: Int,
            onClickEditNumListener: OnClickEditNumListener
        ) {

            // The URL is the stored video base plus "video/pos/" plus imgUrl, drawn with 1dp
            // rounded corners.
            ImageLoader.setImageResource(
                SharePreferenceUtil.getVideoUrl() + "video/pos/" + sportTestBean.imgUrl,
                GlideRoundTransform(CommonUtil.dp2px(context, 1f)),
                context,
                iv_video
            )
            tv_name.text = sportTestBean.name
            tv_title.text = sportTestBean.title
            var danwei = sportTestBean.danwei
            var num = sportTestBean.num
            var weight = sportTestBean.weight
            // Each bind replaces the previous click listener, so the routed PlayVideoBean always
            // comes from the bean bound last.
            iv_video.setOnClickListener {
                val build = ARouter.getInstance()
                    .build("/pos/video")
                val bundle = Bundle()
                val playVideoBean = PlayVideoBean(
                    sportTestBean.url,
                    sportTestBean.name,
                    sportTestBean.steps
                )
                bundle.putSerializable("PlayVideoBean", playVideoBean)
                build.with(bundle).navigation()
            }
            // The position captured here is the one passed at bind time, paired with the adapter's
            // fixed group indices.
            right_click.setOnClickListener {
                onClickEditNumListener.onClick(
                    bigGroupPos,
                    groupPos,
                    position
                )
            }
            // A num is shown only when it is non-empty and differs from the placeholder literal. A
            // leading sign is turned into text: "+5" becomes "超出5" and "-3" becomes "还差3", while
            // "12" stays "12". When the value contains "+", only "+" is replaced, and every
            // occurrence of it is.
            if (!TextUtils.isEmpty(num) && "点击添加" != num) {
                var content = ""
                if (num.contains("+")) {
                    content = num.replace("+", "超出")
                } else {
                    content = num.replace("-", "还差")
                }
                tv_danwei.text = danwei
                tv_num.text = content
                ll_add.visibility = View.GONE
                ll_data.visibility = View.VISIBLE
            } else {
                // The add prompt replaces the data block, and tv_num is cleared so a recycled row
                // keeps no old value.
                ll_add.visibility = View.VISIBLE
                ll_data.visibility = View.GONE
                tv_num.text = ""
            }
            // For type 4, a weight of "20" shows as "20kg - ", and an empty or placeholder weight
            // shows blank. Type 3 hides the view. Other types leave its visibility as the recycled
            // view had it.
            if (sportTestBean.type == 4) {
                tv_weight.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(weight)&& "点击添加" != weight) {
                    tv_weight.text = weight + "kg" + " - "
                } else {
                    tv_weight.text = ""
                }
            } else if (sportTestBean.type == 3) {
                tv_weight.visibility = View.GONE
            }

            // The cast requires ll_content to sit inside a LinearLayout. The row is then forced to
            // full screen width, 80dp height and 20dp horizontal padding.
            var params: LinearLayout.LayoutParams =
                ll_content.layoutParams as LinearLayout.LayoutParams
            params.width = ScreenUtil.getScreenWidth(context)
            params.height = CommonUtil.dp2px(context, 80f)
            ll_content.layoutParams = params
            ll_content.setPadding(CommonUtil.dp2px(context, 20f), 0, CommonUtil.dp2px(context, 20f), 0)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With a null root, the parent does not apply the layout attributes of the item's XML
        // root.
        val inflate = LayoutInflater.from(context).inflate(R.layout.sport_item_child, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Runs only when sportTestBeans is non-null, since getItemCount reports 0 otherwise.
        var sportTestBean = sportTestBeans!!.get(position)
        holder.bindView(context, sportTestBean, bigGroupPos, groupPos, position, onClickEditNumListener)
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return if (sportTestBeans != null) {
            sportTestBeans!!.size
        } else {
            0
        }
    }

    /**
     * @param sportTestBeans 数据源
     */
    fun update(sportTestBeans: List<SportTestGroup.SportTestBean>) {
        // Rebinds every row against the new list.
        this.sportTestBeans = sportTestBeans
        notifyDataSetChanged()
    }
}
