/*
 * Feeds a RecyclerView with a flat list of info rows, where each row is either a split row
 * (itemType 1) or a content row. setData swaps in a new list and redraws it. getItemViewType hands
 * each row's itemType to onCreateViewHolder, which picks the layout, and onBindViewHolder casts
 * the holder using the same test. Content rows choose their visibility, text and tap action from
 * the row's key and editType; a tap either goes to the listener or opens the edit screen with
 * jsonBean. vipType is fixed at construction and decides whether split rows show their line.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.ext.setViewVisibilityV_IN
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBaseInfoBean
import com.prinero.lotto_module.bean.SingleVipBaseInfoJsonBean

// 会员/粉丝基本信息列表适配器
class SingleBaseVipInfoAdapter (var vipType:Int):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only TYPE_VIP is compared with vipType; any other vipType hides the line on split rows.
     */
    companion object {
        var TYPE_VIP = 0 //vip基本信息
        var TYPE_FUNS = 1 // 粉丝基本信息
    }

    /**
     * Positions index straight into this list, so each element's itemType drives both the view
     * type and the holder cast.
     */
    var vipBaseInfoList: List<SingleVipBaseInfoBean> = mutableListOf()
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder exists;
     * bind code dereferences it with !!.
     */
    var mContext:Context? = null
    /**
     * Passed with !! to the edit activity, so it must be set before a row in the default click
     * branch is tapped, or the tap throws.
     */
    var jsonBean:SingleVipBaseInfoJsonBean? = null
    /**
     * Passed to the circle loader for headPath rows, alongside the image path.
     */
    private var vipName:String = ""
    /**
     * While this is null, taps on rows routed to the listener do nothing.
     */
    var listener: CallBackListener? =null
    interface CallBackListener {
        fun click(bean: SingleVipBaseInfoBean)
    }
    fun setVipName( name:String){
        this.vipName = name
    }

    /**
     * notifyDataSetChanged redraws every row because no diff is computed.
     */
    fun setData(list: List<SingleVipBaseInfoBean>){
        this.vipBaseInfoList = list
        notifyDataSetChanged()
    }

    /**
     * viewType comes from getItemViewType: 1 gives the split layout and any other value gives the
     * content layout. onBindViewHolder uses the same test, so the two must stay in step or the
     * cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.lt_single_item_vipbaseinfo_split, parent, false)
                SplitRecyclerViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.lt_single_item_vipbaseinfo_content, parent, false)
                ContentRecyclerViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = vipBaseInfoList[position]
        if (model.itemType != 1) {
            (holder as ContentRecyclerViewHolder).bind(model)
        } else {
            (holder as SplitRecyclerViewHolder).bind(model)
        }
    }

    override fun getItemCount(): Int {
        // The count is the list size, so an empty list shows no rows.
        return vipBaseInfoList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return vipBaseInfoList[position].itemType
    }


    inner class ContentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView
        var tv_content: TextView
        var rel_single_baseinfo_edit: RelativeLayout
        var headerImg:ImageOrTxtCircleView
        var iv_arrow: ImageView


        init {
            rel_single_baseinfo_edit = itemView.findViewById(R.id.rel_single_baseinfo_edit)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_content = itemView.findViewById(R.id.tv_content)
            headerImg = itemView.findViewById(R.id.headerImg)
            iv_arrow = itemView.findViewById(R.id.iv_arrow)
        }

        @SuppressLint("SetTextI18n")
        fun bind(model:SingleVipBaseInfoBean ) {

            // The size is reset on every bind because the wx and mobile branches shrink recycled
            // titles to 14.
            tv_title.textSize = 16f
            tv_title.text = model.title
            // Head-image rows show the circle view in place of text. wxHeadPath keeps the arrow's
            // space but hides it. The arrow is set again from editType alone at the end of bind.
            if (TextUtils.equals(model.key,"headPath")||TextUtils.equals(model.key,"wxHeadPath")){
                iv_arrow.visibility = if (TextUtils.equals(model.key,"wxHeadPath")){
                    View.INVISIBLE
                }else{
                    View.VISIBLE
                }
                headerImg.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
            }else{
                iv_arrow.visibility =
                        if (model.editType !=-1 && !TextUtils.equals(model.key,"hasBindCapp")) View.VISIBLE else View.INVISIBLE
                headerImg.visibility = View.GONE
                tv_content.visibility = View.VISIBLE
            }
            // editType -1 marks a read-only row. The empty listener replaces any handler left by
            // an earlier bind of this recycled view.
            if (model.editType == -1){
                rel_single_baseinfo_edit.setOnClickListener { }
            }else{
                rel_single_baseinfo_edit.setOnClickListener {
                    // headPath, hasBindCapp and punchTimes taps go to the listener. courseNum taps
                    // go to the listener only when editType is 6. Every other key opens the edit
                    // activity with this row and jsonBean.
                    when (model.key) {
                        "headPath","hasBindCapp","punchTimes" -> {
                            //头像修改
                            listener?.click(model)
                        }
                        "courseNum" -> {
                            if (listener!=null&&model.editType==6){
                                listener!!.click(model)
                            }
                        }
                        else -> { //数据修改
                            SingleVipBaseInfoEditActivity.startToSingleVipBaseInfoEditActivity(
                                    mContext!!,model,jsonBean!!)
                        }
                    }
                }
            }



            when(model.key) {
                "gender" -> {
                    // An empty value, "0" or "1" shows 男; any other value, for example "2", shows
                    // 女.
                    tv_content.text = if (TextUtils.isEmpty(model.value) ||
                            TextUtils.equals(model.value,"0") ||
                            TextUtils.equals(model.value,"1") ){"男"}else{"女"}
                }

                "wxGender" -> {
                    val default = "#898989"
                    tv_title.textSize = 14f
                    tv_title.setTextColor(Color.parseColor(default))
                    tv_content.text = if (TextUtils.isEmpty(model.value) ||
                            TextUtils.equals(model.value,"0") ||
                            TextUtils.equals(model.value,"1") ){"男"}else{"女"}
                }

                "mobile" -> {
                    val default = "#898989"
                    tv_title.textSize = 14f
                    tv_title.setTextColor(Color.parseColor(default))
                    // An empty value, the literal "null" or a whitespace-only value all show 未填写.
                    if (TextUtils.isEmpty(model.value) || TextUtils.equals("null",model.value) ||
                            TextUtils.isEmpty(model.value.trim())){
                        tv_content.text = "未填写"
                    }else{
                        tv_content.text = model.value
                    }

                }

                "headPath" -> {
                    // Both loaders target headerImg; the second also receives vipName.
                    ImageLoader.setHeadImageResource(model.value,mContext!!,headerImg)
                    ImageLoader.loadCircleOrTxt(mContext,model.value,headerImg!!,vipName!!)
                }

                "wxHeadPath" -> {
                    val default = "#898989"
                    tv_title.textSize = 14f
                    tv_title.setTextColor(Color.parseColor(default))
                    ImageLoader.setHeadImageResource(model.value,mContext!!,headerImg)
                }

                "wxNickName" ->{
                    val default = "#898989"
                    tv_title.textSize = 14f
                    tv_title.setTextColor(Color.parseColor(default))
                    tv_content.text = model.value
                }

                "wxRegionStr" -> {
                    if (TextUtils.isEmpty(model.value) || TextUtils.equals("null",model.value) ||
                            TextUtils.isEmpty(model.value.trim())){
                        tv_content.text = "未填写"
                    }else{
                        tv_content.text = model.value
                    }

                    val default = "#898989"
                    tv_title.textSize = 14f
                    tv_title.setTextColor(Color.parseColor(default))
                }

                "hasBindCapp" -> {
                    // "1" means bound, and an empty click listener is set on the text. Otherwise
                    // setContentColor colors chars 4 to 7 of "未绑定，去邀请". Indices 4, 5 and 6 are 去,
                    // 邀 and 请, so only the invite part is highlighted.
                    if (TextUtils.equals(model.value,"1")){
                        tv_content.text = "已绑定"
                        tv_content.setOnClickListener {  }
                    }else{
                        tv_content.text = "未绑定，去邀请"
                        setContentColor(4,7,tv_content.text.toString(),tv_content)
                    }
                }



                //打卡次数
                "punchTimes" -> {
                    // For example, value "5" and unit "次" give "5次". The span then runs from 0 to
                    // indexOf("次") = 1, coloring "5". If the text has no "次", indexOf returns -1
                    // and setSpan throws.
                    val content = model.value + model.unit
                    tv_content.text = content
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.color_main))
                    val spannableString = SpannableStringBuilder(tv_content.text.toString())
                    spannableString.setSpan(colorSpan, 0, tv_content.text.indexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_content.text = spannableString
                }

                else -> {
                    // Any other key shows value followed by unit, so "3" and "节" give "3节". An
                    // empty, "null" or blank value gives 未填写.
                    tv_content.text = if (TextUtils.isEmpty(model.value)|| TextUtils.equals("null",model.value)||
                            TextUtils.isEmpty(model.value.trim())){
                        "未填写"
                    }else{ model.value  + model.unit}
                }
            }
            // The final arrow visibility depends only on whether editType is -1, and it overrides
            // the key-based choice made above.
            iv_arrow.setViewVisibilityV_IN(model.editType !=-1)

        }

    }

    /**
     * Colors chars from start (inclusive) to end (exclusive) with the theme's brandColor and
     * replaces the view's text. end must not exceed the value's length, or setSpan throws.
     */
    fun setContentColor(start:Int, end:Int, value:String, tv : TextView) {
        val color = CommonUtil.getColorByTheme(mContext, R.attr.brandColor)
        val colorNumber = ForegroundColorSpan(color)
        val spannable = SpannableStringBuilder(value)
        spannable.setSpan(colorNumber, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spannable
    }

    inner class SplitRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view_line:View
        var tv_content:TextView
        init {
            tv_content = itemView.findViewById(R.id.tv_content)
            view_line = itemView.findViewById(R.id.view_line)
            // This is set once per holder because vipType never changes after construction.
            this.view_line.visibility=if (vipType==TYPE_VIP) View.VISIBLE else View.GONE
        }

        fun bind(model:SingleVipBaseInfoBean ) {
            tv_content.text = model.value
            // This clears a click handler that an earlier bind of this recycled holder may have
            // set.
            tv_content.setOnClickListener(null)

            // editType 6 makes a split row actionable: chars 4 to 7 are colored and a tap goes to
            // the listener. The value therefore needs at least 7 chars.
            if (model.editType==6){
                setContentColor(4,7,model.value,tv_content)
                tv_content.setOnClickListener{
                    listener?.click(model)
                }
            }
        }

    }

}
