/*
 * Renders a mixed list of assessment rows in a RecyclerView, picking a row layout from each bean's
 * type field. Types 1 to 4 map to a card with an image, a group/option title, a selectable option
 * and a next/report button; any other type falls back to the title row. Each holder finds its
 * views once and, on every bind, resets visibilities, margins and text so recycled views carry no
 * stale state. gender picks the card image, and isCanClickNext sets the button state.
 */
package com.prinero.pos.ui.dynamic_assessment.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R
import com.prinero.pos.base.BaseRvAdapter
import com.prinero.pos.base.BaseRvViewHolder
import com.prinero.pos.bean.DynamicAssessmentSelectorBean

/**
 * type:说明
 *      1.动态评估预评界面卡片
 *      2.组标题/选项标题
 *      3.多选选项及文字
 *      4.下一步/生成报告按钮
 */


class DynamicAssessmentContentAdapter(val gender: Int, context: Context) : BaseRvAdapter<DynamicAssessmentSelectorBean>() {
    var isCanClickNext = false
    var mContext: Context? = context
    override fun getItemViewType(position: Int): Int {
        return mData[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> { return CardItemViewHolder(getRootView(parent, R.layout.item_dynamic_assessment_card)) }
            2 -> { return GroupTitleViewHolder(getRootView(parent, R.layout.item_dynamic_assessment_group_title)) }
            3 -> { return OptionViewHolder(getRootView(parent, R.layout.item_dynamic_assessment_option)) }
            4 -> { return FinishViewHolder(getRootView(parent, R.layout.item_dynamic_assessment_finish_button)) }
        }
        // Unknown types use the title layout instead of failing.
        return GroupTitleViewHolder(getRootView(parent, R.layout.item_dynamic_assessment_group_title))
    }

     /**
      * Computed once at construction from the passed context and reused for every card's top
      * margin.
      */
     val pxOf16dp = DensityUtil.dip2px(context, 16f)

    inner class CardItemViewHolder(view: View) : BaseRvViewHolder<DynamicAssessmentSelectorBean>(view) {

        var card_title_tv: TextView = findView(R.id.card_title_tv) as TextView
        var card_img: ImageView = findView(R.id.card_img) as ImageView
        var card_descride: TextView = findView(R.id.card_descride) as TextView
        var cardview: FrameLayout = findView(R.id.cardview_group) as FrameLayout
        override fun bindData(bean: DynamicAssessmentSelectorBean, position: Int) {
            val layoutParams = cardview.layoutParams as FrameLayout.LayoutParams
            // The first row sits flush at the top; every later card gets a 16dp gap, written into
            // the existing LayoutParams object.
            layoutParams.topMargin = if (position == 0) {
                0
            } else {
               pxOf16dp
            }
            card_title_tv.visibility = if (TextUtils.isEmpty(bean.cardTitle)) View.GONE else {
                card_title_tv.text = bean.cardTitle
                View.VISIBLE
            }
            card_descride.text = bean.cardDescribe
            //通过性别获取不同的动态图
            val img = if(!TextUtils.isEmpty(bean.cardImgUrlGirl) && gender != 1){
                bean.cardImgUrlGirl
            }else{
                bean.cardImgUrl
            }

            // The path is appended to the base from SharePreferenceUtil.getVideoUrl(), giving base
            // + "video/pos/v1jpg/" + img.
            Glide.with(card_img).load(SharePreferenceUtil.getVideoUrl() + "video/pos/v1jpg/${img}").into(card_img)
        }
    }

    inner class GroupTitleViewHolder(view: View) : BaseRvViewHolder<DynamicAssessmentSelectorBean>(view) {
        var group_title_tv: TextView = findView(R.id.group_title_tv) as TextView
        var option_title_tv: TextView = findView(R.id.option_title_tv) as TextView
        var lin_item_video: LinearLayout = findView(R.id.lin_item_video) as LinearLayout
        /**
         * The left margin is read once from the inflated layout, so each bind can reset the other
         * margins while keeping the original left.
         */
        var groupLayoutParams = group_title_tv.layoutParams as LinearLayout.LayoutParams
        var marginBottom = DensityUtil.dip2px(option_title_tv.context, 8f)
        var marginLeft = groupLayoutParams.leftMargin
        override fun bindData(t: DynamicAssessmentSelectorBean?, position: Int) {
            // The video row and both titles are toggled on every bind, since a recycled holder may
            // have shown other content.
            lin_item_video.visibility = if (TextUtils.isEmpty(t?.cardVideoUrl)) View.GONE else View.VISIBLE
            group_title_tv.visibility = if (TextUtils.isEmpty(t?.groupTitle)) View.GONE else {
                group_title_tv.text = t?.groupTitle
                View.VISIBLE
            }
            // An 8dp bottom gap under the group title is set only when an option title follows;
            // otherwise the bottom margin returns to zero.
            option_title_tv.visibility = if (TextUtils.isEmpty(t?.optionTitle)) {
                groupLayoutParams.setMargins(marginLeft, 0, 0, 0)
                View.GONE
            } else {
                groupLayoutParams.setMargins(marginLeft, 0, 0, marginBottom)
                option_title_tv.text = t?.optionTitle
                View.VISIBLE
            }
        }
    }


    inner class OptionViewHolder(view: View) : BaseRvViewHolder<DynamicAssessmentSelectorBean>(view) {
        var img: ImageView = findView(R.id.img) as ImageView
        var name_tv: TextView = findView(R.id.name_tv) as TextView
        override fun bindData(t: DynamicAssessmentSelectorBean?, position: Int) {
            // Requires a non-null bean; isSelected lets the text view's selector resources show
            // the chosen state.
            img.setImageResource(t!!.getImgID(img.context))
            name_tv.text = t.optionName
            name_tv.isSelected = t.isSelect
        }
    }

    inner class FinishViewHolder(view: View) : BaseRvViewHolder<DynamicAssessmentSelectorBean>(view) {
        var loading_button: LoadingButton = findView(R.id.loading_button) as LoadingButton
        override fun bindData(t: DynamicAssessmentSelectorBean?, position: Int) {
            // State 2 when isCanClickNext is true, otherwise 3; the flag is read at bind, so a
            // change shows only after the row is rebound.
            loading_button.setState(if (isCanClickNext)2 else 3)
            // Rows whose buttonName equals the report label get the report labels; every other
            // button gets the next-step labels.
            if ("生成报告" == t?.buttonName){
                loading_button.setStateName("正在生成报告", "生成报告", "生成报告")
            }else{
                loading_button.setStateName("加载中", "下一步", "下一步")
            }
           
        }
    }
}
